/*
 * Panel that splits its area in two with a draggable divider and picks a horizontal or vertical
 * split layout from the mode. It enables mouse events itself. A drag passes the pointer position
 * along the split axis to the layout and lays out again. Entering and leaving switch the resize
 * cursor and set the isDragged flag that the layout reads to colour the divider.
 */
package com.lanrizo.awt;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;

public class SplitPanel extends Panel {

    public final static boolean VERTICAL    = false;
    /**
     * HORIZONTAL stacks the children top to bottom; VERTICAL places them left to right.
     */
    public final static boolean HORIZONTAL  = true;

    SplitLayout          layout;
    /**
     * Set when the mouse enters the panel and cleared when it leaves.
     */
    boolean              isDragged  =false;
    boolean              splitHorizontal;



    public SplitPanel(boolean split_mode,int percentBorder) {
    splitHorizontal = split_mode;

    if (split_mode==HORIZONTAL)
        layout = new SplitHorizontalLayout(this,percentBorder);
    else
        layout = new SplitVerticalLayout(this,percentBorder);


    setLayout(layout);
    // No listeners are registered, so without this the process methods below would not receive
    // mouse events.
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK |AWTEvent.MOUSE_EVENT_MASK);
    }


    public void processMouseMotionEvent(MouseEvent evt) {
        if (evt.getID()==MouseEvent.MOUSE_DRAGGED) {
            // A horizontal split moves along y, a vertical one along x.
            layout.setBorderLine(splitHorizontal==HORIZONTAL? evt.getY() : evt.getX() );
            doLayout();
        }

    }



    public void validate() {
    // validateTree runs unconditionally under the tree lock that it requires, followed by a repaint
    // so the divider is redrawn.
    synchronized (getTreeLock()) {
        validateTree();
    }
    repaint();
    }



    public void setBorder(int i) {
    layout.setBorder(i);
    // Lays out again so the new percentage takes effect.
    doLayout();
    }



    public int getBorder() {
    return layout.getBorder();
    }



    public void processMouseEvent(MouseEvent evt) {
        switch(evt.getID()) {
        case MouseEvent.MOUSE_ENTERED:
            setCursor(Cursor.getPredefinedCursor(splitHorizontal==HORIZONTAL? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
            isDragged = true;
            repaint();
            break;

        case MouseEvent.MOUSE_EXITED:
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            isDragged = false;
            // On leaving, revalidates and repaints so the divider is drawn again in its normal
            // colours.
            synchronized (getTreeLock()) {
                validateTree();
            }
            repaint();
            break;
        }
    }



    /**
     * The divider is painted here, and the lightweight children by super.paint.
     */
    public void paint(Graphics g) {
    // The divider is drawn first, so children painted afterwards lie on top of it.
    layout.paintBorderLine(g);
    super.paint(g);
    }

}// end of class
