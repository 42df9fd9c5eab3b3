package com.lanrizo.sitesearch.lib;

/** Fills the search lists for the current search key in a separate
 *  Thread, so that the user's typing is not slowed down.
 */

public class AddKeysThread extends Thread
{
    private StringList searchList, searchFinallyList; 
    public boolean terminate = false, updated = false;
    public String searchKey = "";

    public AddKeysThread(StringList sl, StringList sfl)
    {
        searchList = sl;
        searchFinallyList = sfl;
    }
    
    /**
     * Clearing updated makes the run loop refill both lists within about 300 ms.
     */
    public void setSearchKey(String sk)
    {
        searchKey = sk;
        updated = false;
    }

    // Forces the lists to be filled again.
    public void repaint()
    {
        updated = false;
    }
    
    public void run()
    {
        while (!terminate)
        {
            if (!updated)
            {
                // Set before filling, so a key changed during a fill triggers another pass.
                updated = true;
                Util.fillSearchList(searchList, searchKey);
                Util.fillSearchFinallyList(searchList, searchFinallyList,
                                           searchKey);
            }
            else
            {
                // Poll for changes instead of waiting for a notify.
                try
                {
                    sleep(300);
                }
                catch (InterruptedException e)
                {
                    // An interrupt does not end the loop; only terminate does.
                    System.out.println("kat: Interrupted.");
                }
            }
        }
    }
}
