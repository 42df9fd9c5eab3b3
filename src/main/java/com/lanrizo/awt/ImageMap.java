/*
 * Shows an image on a canvas and turns rectangles on it into buttons. Each rectangle added with
 * addShape carries a command string, and a left-button press inside one sends an ActionEvent with
 * that command to every registered listener. In single mode one event is sent per press. In
 * continuous mode a background thread sends events in a loop from the press until a release or
 * mouse exit suspends it, and dragging onto another rectangle switches the command. The canvas
 * size follows the image dimensions reported through imageUpdate.
 */
package com.lanrizo.awt;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Vector;


public class ImageMap extends Canvas implements ImageObserver, Runnable {


public static final boolean SINGLE_ACTION_EVENTS = false;


public static final boolean CONTINUOUS_ACTION_EVENTS = true;


Image stdPicture;

Image Pressed;


/**
 * -1 marks an unknown side, so a sum of -2 means neither side is known yet.
 */
Dimension dimension = new Dimension(-1,-1);


/**
 * Parallel to Commands: the rectangle at index i triggers the command at index i. Where rectangles
 * overlap, the first one added wins.
 */
Vector Shapes = new Vector();


Vector Commands = new Vector();

Vector Listener = new Vector();

Thread thread;

ActionEvent event;

int actShapeId = -1;



boolean cfe;

public ImageMap( Image stdPicture, boolean continuous ) {
super();

this.stdPicture = stdPicture;
this.Pressed      = stdPicture;

cfe = continuous;


prepareImage( this.stdPicture, this  );
enableEvents( AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK );

}
public void setPressed ( Image Pressed ) {
this.Pressed      = Pressed;
repaint();
}
public void setImage ( Image stdPicture ) {
this.stdPicture  = stdPicture;
repaint();
}
public void addShape( Rectangle rect, String command ) {
Shapes.addElement( rect );
Commands.addElement( command );
}
protected int getShapeId(int x, int y) {
    for( int i=0; i<Shapes.size(); i++  ) {
        if(( (Rectangle) Shapes.elementAt( i ) ).contains( x, y ) ){
            return i;
        }
    }
    return -1;
}
protected void processMouseMotionEvent(MouseEvent evt) {
    if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
        int sId = getShapeId( evt.getX(), evt.getY() );
        // Only a move onto a different rectangle restarts firing; dragging off every rectangle
        // leaves the current command running.
        if( sId != -1 &&
                actShapeId != sId ) {
            stopFiringActionEvent();
            actShapeId = sId;
            startFiringActionEvent( sId );
        }
    }
}
protected void processMouseEvent(MouseEvent evt) {
switch(evt.getID()) {
case MouseEvent.MOUSE_PRESSED:
    // The modifiers must equal BUTTON1_MASK exactly, so a left press combined with a modifier key
    // sends nothing.
    if( evt.getModifiers() == MouseEvent.BUTTON1_MASK ) {
        int x = evt.getX();
        int y = evt.getY();
        int sId = getShapeId( x, y );
        actShapeId = sId;
        if( sId != -1 ) {
            startFiringActionEvent( sId );
        }
    }
    break;
case MouseEvent.MOUSE_RELEASED:
case MouseEvent.MOUSE_EXITED:
    stopFiringActionEvent();
    break;
}
}
protected synchronized void startFiringActionEvent( int sensId  ) {
        // The event is swapped before resuming, so a resumed thread sends the new command on its
        // next loop.
        event = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, (String) Commands.elementAt( sensId )  );

        // In continuous mode the thread is made on the first press and afterwards only suspended
        // and resumed. In single mode it stays null and each press fires once, directly.
        if( thread == null ) {

            if( cfe == ImageMap.CONTINUOUS_ACTION_EVENTS ) {
                thread = new Thread( this );
                thread.start();
            }
            else {
                fireActionEvent();
            }
        }
        else {
            thread.resume();
        }
    }
protected synchronized void stopFiringActionEvent(  ) {
    if ( thread != null ) {
        thread.suspend();
    }
}
/**
 * Synchronized with start and stop, so the event field cannot change during a pass over the
 * listeners.
 */
protected synchronized void fireActionEvent(  ) {
int idx = 0;
while ( idx < Listener.size() ) {

    ( (ActionListener) Listener.elementAt( idx ) ).actionPerformed( event );
    idx++;
    }
}
public void run( ) {
while( true ) {
    fireActionEvent();
    Thread.yield();
    }
}


public void addActionListener(ActionListener l) {
Listener.addElement(l);
}
public void removeActionListener(ActionListener l) {
Listener.removeElement(l);
}
public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    // The switch compares the whole flag word, so a call carrying several flags at once matches no
    // case and changes nothing.
    switch( infoflags ) {
    case ImageObserver.WIDTH:
        dimension.width = width ;
        if ( dimension.width + dimension.height != -2 ) {
            setSize( dimension );
        }
        break;
    case ImageObserver.HEIGHT:
        dimension.height = height;
        if ( dimension.width + dimension.height != -2 ) {
            setSize( dimension );
        }
        break;
    case ImageObserver.SOMEBITS:
        repaint();
        break;
    case ImageObserver.FRAMEBITS:
    case ImageObserver.ALLBITS:
        dimension.width = width;
        dimension.height = height;
        setSize( dimension );
        repaint();
        break;
    }
    return true;
}
public Dimension getMinimumSize() {
    return new Dimension( 100, 100 );
}
public Dimension getPreferredSize() {
    if( dimension.width + dimension.height == -2  ) {
        return getMinimumSize();
    }
    return dimension;
}
public void paint(Graphics g) {
g.drawImage(stdPicture, 0, 0, this);
}
/**
 * The thread refers to this canvas, so finalize cannot run while it lives. It ends here, when the
 * canvas leaves its window, and a later press starts a new one.
 */
public void removeNotify() {
if ( thread != null ) {
    thread.stop();
}
thread = null;
super.removeNotify();
}
protected void finalize() throws Throwable {
if ( thread != null ) {
    thread.stop();
}
thread = null;
}
}
