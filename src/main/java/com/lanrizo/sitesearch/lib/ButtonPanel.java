/*
 * Paints a small button on a TexturePanel: either a text caption, laid out across or one character
 * per row down, or an up or down arrow, with a 3D frame drawn on top whose light and dark sides
 * swap while the mouse is held down. Corners named in a bit mask are cut off diagonally by
 * EDGE_RAD pixels. Mouse events only change the raised state; every event is then handed to the
 * parent container, which does the real button handling.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;

// This is a button Panel.

public class ButtonPanel extends TexturePanel
{
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 2;

    public static final int PICTURE_NONE = 0;
    public static final int PICTURE_UP = 1;
    public static final int PICTURE_DOWN = 2;

    public static final int NONE = 0;
    /**
     * The corner flags are single bits, so they combine with |; for example UPPER_LEFT |
     * LOWER_RIGHT is 0x09.
     */
    public static final int UPPER_LEFT  = 0x01;
    public static final int UPPER_RIGHT = 0x02;
    public static final int LOWER_LEFT  = 0x04;
    public static final int LOWER_RIGHT = 0x08;
    
    /**
     * Static, so setEdgeRad changes the corner size of every ButtonPanel, not only this one.
     */
    private static int EDGE_RAD = 3;
    
    private boolean raised = true;
    private String caption;
    private int drawDirection = DIRECTION_VERTICAL;
    private boolean enabled = true;
    private int picture;
    private int roundedEdges;
    
    // construct a Panel with a caption
    public ButtonPanel(String c, int cat)
    {
        super(cat);
        caption = c;
    }
    
    // construct a Panel with a picture
    public ButtonPanel(int c, int cat)
    {
        // caption stays null here; drawCaption paints only the arrow when picture is PICTURE_UP or
        // PICTURE_DOWN.
        super(cat);
        picture = c;
    }
    
    // set the drawing direction
    public void setDrawDirection(int dd)
    {
        drawDirection = dd;
        repaint();
    }

    public void setRoundedEdges(int re)
    {
        roundedEdges = re;
        repaint();
    }
    
    public void setEdgeRad(int er)
    {
        EDGE_RAD = er;
        repaint();
    }
    
    // overwrite the enable & disable methods
    public void enable()
    {
        enabled = true;
        repaint();
        super.enable();
    }
    
    public void disable()
    {
        enabled = false;
        repaint();
        super.disable();
    }
    
    // Redefine the paint method so we can draw a caption on top of
    // super class's drawings
    public void paint(Graphics g)
    {
        // Texture first, then the caption, then the frame on top.
        super.paint(g);
        drawCaption(g);
        draw3dFrame(g, raised);
    }
    
    // handle mouse events
    public boolean handleEvent(Event e)
    {
        if (e.id == Event.MOUSE_DOWN)
        {
            raised = false;
            repaint();
        }
        else if (e.id == Event.MOUSE_UP ||
                 e.id == Event.MOUSE_EXIT)
        {
            raised = true;
            repaint();
        }
        
        // Every event, presses included, is passed to the parent and its result returned, so the
        // panel needs a parent before events arrive.
        return getParent().handleEvent(e);
    }

    public Dimension minimumSize()
    {
        // The old and new size methods all end here, so layouts get 20 by 20.
        return new Dimension(20, 20);
    }

    public Dimension getMinimumSize()
    {
        return minimumSize();
    }

    public Dimension preferredSize()
    {
        return minimumSize();
    }

    public Dimension getPreferredSize()
    {
        return preferredSize();
    }
    
    private void draw3dFrame(Graphics g, boolean r)
    {
        Color hold = g.getColor();
        Dimension d = size();
        
        // Raised draws white on top and left and dark gray on right and bottom; pressed swaps them
        // so the button looks sunk.
        if (r)
        {
            g.setColor(Color.white);
        }
        else
        {
            g.setColor(Color.darkGray);
        }
        drawLeftLine(g, d);
        drawTopLine(g, d); 
       
        if (r)
        {
            g.setColor(Color.darkGray);
        }
        else
        {
            g.setColor(Color.white);
        }
        drawRightLine(g, d);
        drawBottomLine(g, d);
        g.setColor(hold);
    }
    
    private void drawCaption(Graphics g)
    {
        Dimension d = size();
        if (enabled == true)
        {
            g.setColor(Color.black);
        }
        else
        {
            g.setColor(Color.gray);
        }
        if (picture == PICTURE_NONE)
        {
            if (drawDirection == DIRECTION_HORIZONTAL)
            {
                // y is the baseline. With a height of 20 and an ascent of 10, the baseline sits at
                // 15.
                g.drawString(caption,
                             (d.width - getStringWidth(g, caption))/2,
                             (d.height + getFontHeight(g))/2);
            }
            else //DIRECTION_VERTICAL
            {
                // One character per row, fh apart, each row's baseline at its bottom. With a height
                // of 100, 5 characters and fh of 12, vOff = (100 - 60) / 2 = 20 and the first
                // baseline sits at 32.
                int fh = getFontHeight(g);
                int vOff = (d.height - caption.length()*fh)/2;
                int hOff = (d.width - getFontWidth(g))/2;
                for (int l = 0; l < caption.length(); l++)
                {
                    g.drawString(new Character(caption.charAt(l)).toString(),
                                 hOff,
                                 vOff+((l+1)*fh));
                }
            }
        }
        else
        {
            int hmiddle = d.width/2;
            int vmiddle = d.height/2;
            // hl is a quarter of the width: for a 20 by 20 button, hmiddle and vmiddle are 10 and
            // hl is 5, so the up arrow runs from (5,12) to (10,8) to (15,12).
            int hl = d.width/4;
            if (picture == PICTURE_UP)
            {
                g.drawLine(hmiddle-hl, vmiddle+hl/2, hmiddle, vmiddle-hl/2);
                g.drawLine(hmiddle, vmiddle-hl/2, hmiddle+hl, vmiddle+hl/2);
            }
            else if (picture == PICTURE_DOWN)
            {
                g.drawLine(hmiddle-hl, vmiddle-hl/2, hmiddle, vmiddle+hl/2);
                g.drawLine(hmiddle, vmiddle+hl/2, hmiddle+hl, vmiddle-hl/2);
            }
        }
    }
    
    private int getFontHeight(Graphics g)
    {
        // Only the ascent is used as the line height, so vertical caption rows are spaced by
        // ascent alone.
        return g.getFontMetrics(g.getFont()).getAscent();
    }
    
    private int getFontWidth(Graphics g)
    {
        // The width of 'X' is used for every character when centering vertical captions.
        return g.getFontMetrics(g.getFont()).charWidth('X');
    }
    
    private int getStringWidth(Graphics g, String s)
    {
        int erg = 0;
        for (int l = 0; l < s.length(); l++)
        {
            erg += g.getFontMetrics(g.getFont()).charWidth(s.charAt(l));
        }
        return erg;
    }
    
    private void drawLeftLine(Graphics g, Dimension d)
    {
        Point s = new Point(0, d.height-1);
	Point e = new Point(0, 0);
        
        // With LOWER_LEFT set this side draws that corner's diagonal and starts EDGE_RAD higher:
        // for height 20 and EDGE_RAD 3 the diagonal runs from (3,19) to (0,16) and the straight
        // line starts at (0,16).
        if ((roundedEdges & LOWER_LEFT) == LOWER_LEFT)
        {
            g.drawLine(s.x+EDGE_RAD, s.y, s.x, s.y-EDGE_RAD);
            s.y -=EDGE_RAD;
        }
        
        if ((roundedEdges & UPPER_LEFT) == UPPER_LEFT)
        {
            // The upper-left diagonal is drawn by drawTopLine, so this side only stops short of
            // it.
            e.y +=EDGE_RAD;
        }
        
	g.drawLine(s.x, s.y, e.x, e.y);
    }
    
    private void drawTopLine(Graphics g, Dimension d)
    {
        Point s = new Point(0, 0);
	Point e = new Point(d.width-1, 0);
        
        if ((roundedEdges & UPPER_LEFT) == UPPER_LEFT)
        {
            g.drawLine(s.x, s.y+EDGE_RAD, s.x+EDGE_RAD, s.y);
            s.x +=EDGE_RAD;
        }
        
        if ((roundedEdges & UPPER_RIGHT) == UPPER_RIGHT)
        {
            e.x -= EDGE_RAD;
        }
        
        g.drawLine(s.x, s.y, e.x, e.y);
    }
    
    private void drawRightLine(Graphics g, Dimension d)
    {
        Point s = new Point(d.width-1, 0);
	Point e = new Point(d.width-1, d.height-1);
        
        if ((roundedEdges & UPPER_RIGHT) == UPPER_RIGHT)
        {
            // Each corner's diagonal is drawn by exactly one side and takes that side's color:
            // left and top own the left corners, right and bottom own the right ones.
            g.drawLine(s.x-EDGE_RAD, s.y, s.x, s.y+EDGE_RAD);
            s.y += EDGE_RAD;
        }
        
        if ((roundedEdges & LOWER_RIGHT) == LOWER_RIGHT)
        {
            e.y -=EDGE_RAD;
        }
        
        g.drawLine(s.x, s.y, e.x, e.y);
    }
    
    private void drawBottomLine(Graphics g, Dimension d)
    {
        Point s = new Point(d.width-1, d.height-1);
	Point e = new Point(0, d.height-1);
        
        if ((roundedEdges & LOWER_RIGHT) == LOWER_RIGHT)
        {
            g.drawLine(s.x-EDGE_RAD, s.y, s.x, s.y-EDGE_RAD);
            s.x -= EDGE_RAD;
        }
        
        if ((roundedEdges & LOWER_LEFT) == LOWER_LEFT)
        {
            e.x +=EDGE_RAD;
        }
        
	g.drawLine(s.x, s.y, e.x, e.y);
    }
}
