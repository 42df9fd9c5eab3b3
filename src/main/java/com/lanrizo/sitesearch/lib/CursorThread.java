/*
 * Calls the owning StringEdit's showCursor with its current Graphics every 400 ms; interrupts are
 * ignored, so the loop never ends by itself.
 */
package com.lanrizo.sitesearch.lib;

// Our private Thread for blinking the Cursor
class CursorThread extends Thread
{
    StringEdit owner;
    
    public CursorThread(StringEdit o)
    {
        owner = o;
    }
    
    public void run()
    {
        while (true)
        {
            owner.showCursor(owner.getGraphics());
            try
            {
                sleep(400);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
