/*
 * Displays an image with rectangular hot spots and turns mouse presses on them into ACTION_EVENTs
 * that carry the command string for the shape under the mouse. In continuous mode, one background
 * thread keeps posting the current event until a mouse up or exit suspends it, and a later press
 * resumes that same thread. In single mode, each press posts the event once. The canvas observes
 * its own image, so the reported image size sets the preferred size.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class ImageMap extends Canvas implements ImageObserver, Runnable
{

    public static final boolean CONTINUOUS_ACTION_EVENTS = true;
    
    public static final boolean SINGLE_ACTION_EVENTS = false;


    Image stdPicture;
    Image Pressed;
    
    /**
     * (-1, -1) means no size is known yet, so a width plus height of -2 means neither has been
     * reported.
     */
    Dimension dimension = new Dimension(-1, -1);
    /**
     * Shapes and Commands are parallel lists: the command at index i belongs to rectangle i, and
     * only addShape keeps them in step.
     */
    Vector Shapes = new Vector();
    Vector Commands = new Vector();
    Vector Listener = new Vector();
    
    Thread thread;
    Event event;
    
    /**
     * Index of the shape currently pressed, or -1 when the last press hit no shape.
     */
    int actShapeId = -1;
    boolean continuousFiringAction;
    

    public ImageMap(Image stdpicture, boolean continuousfiringaction)
    {
        stdPicture = stdpicture;
        Pressed = stdpicture;
        continuousFiringAction = continuousfiringaction;
        // Starts loading the image with this canvas as observer, so imageUpdate receives the
        // dimensions and resizes the canvas.
        prepareImage(stdPicture,this);
    }
    

    public void setPressed(Image pressed)
    {
        Pressed = pressed;
        repaint();
    }
    

    public void setImage(Image image)
    {
        stdPicture = image;
        repaint();
    }
    

    public void addShape(Rectangle shape, String command)
    {
        Shapes.addElement(shape);
        Commands.addElement(command);
    }
    

    protected int getShapeId(int x,int y)
    {
        // Shapes are tested in the order they were added, so where rectangles overlap, the one
        // added first wins.
        for(int i=0;i<Shapes.size();i++)
            if(((Rectangle)Shapes.elementAt(i)).inside(x, y))
                return i;

        return -1;
    }
    

    public boolean handleEvent(Event e)
    {
        if(e.id == Event.MOUSE_DOWN)
        {
            // A press outside every shape fires nothing, but the event is still consumed.
            if((actShapeId = getShapeId(e.x, e.y)) != -1)
                startFiringActionEvent(actShapeId);

            return true;
        }
        if(e.id == Event.MOUSE_EXIT || e.id == Event.MOUSE_UP)
        {
            stopFiringActionEvent();
            return true;
        }
        if(e.id == Event.MOUSE_DRAG)
        {
            int shapeid = getShapeId(e.x, e.y);
            // Dragging off all shapes keeps the current command firing; only moving onto a
            // different shape restarts with that shape's command.
            if(shapeid != -1 && actShapeId != shapeid)
            {
                stopFiringActionEvent();
                actShapeId = shapeid;
                startFiringActionEvent(shapeid);
            }
            return true;
        } else
        {
            return super.handleEvent(e);
        }
    }
    

    protected synchronized void startFiringActionEvent(int shapeid)
    {
        // The field is replaced on every start, and the running thread reads it on each pass, so a
        // resumed thread posts the new command.
        event = new Event(this, Event.ACTION_EVENT, (String)Commands.elementAt(shapeid));
        // Single action mode posts it once, through fireActionEvent below.
        if(continuousFiringAction)
            postEvent(event);
        // In continuous mode, the thread is created on the first press and is later resumed, not
        // recreated; in single mode it stays null, so every press takes the fireActionEvent
        // branch.
        if(thread == null)
        {
            if(continuousFiringAction)
            {
                thread = new Thread(this);
                thread.start();
            } else
            {
                fireActionEvent();
            }
        } else
        {
            thread.resume();
        }
    }
    

    protected synchronized void stopFiringActionEvent()
    {
        // The thread is only suspended, so it keeps its place and the next startFiringActionEvent
        // can resume it.
        if(thread != null)
            thread.suspend();
    }
    

    protected synchronized void fireActionEvent()
    {
        postEvent(event);
    }
    

    /**
     * Loops until finalize stops the thread; because fireActionEvent is synchronized, a post never
     * overlaps a start or stop.
     */
    public void run()
    {
        while(true) 
        {
            fireActionEvent();
            Thread.yield();
        }
    }
    

    public boolean imageUpdate(Image img, int info, int x, int y, int width, int height)
    {
        // Each case matches only when info equals that single flag; a value that combines flags
        // matches no case and changes nothing.
        switch(info)
        {
        case ImageObserver.ALLBITS:
        case ImageObserver.FRAMEBITS:
            dimension.width = width;
            dimension.height = height;
            resize(dimension);
            repaint();
            break;

        case ImageObserver.SOMEBITS:
            repaint();
            break;

        case ImageObserver.HEIGHT:
            dimension.height = height;
            // Resizes as soon as either width or height is known, even if the other is still -1.
            if(dimension.width + dimension.height != -2)
                resize(dimension);
            break;

        case ImageObserver.WIDTH:
            dimension.width = width;
            if(dimension.width + dimension.height != -2)
                resize(dimension);
            break;
        }
        return true;
    }
    

    public Dimension minimumSize()
    {
        return new Dimension(100, 21);
    }
    

    public Dimension preferredSize()
    {
        // Reports 100x21 until some image size has arrived.
        if(dimension.width + dimension.height == -2)
            return minimumSize();
        else
            return dimension;
    }
    

    public void paint(Graphics g)
    {
        g.drawImage(stdPicture,0,0,this);
    }
    

    protected void finalize()
        throws Throwable
    {
        if(thread != null)
            thread.stop();
        thread = null;
    }
    
}
