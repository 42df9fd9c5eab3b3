/*
 * A row of tab buttons drawn by hand, with captions and IDs in parallel arrays indexed by button
 * position and selected holding the current position. Width and height live in fields. Every size,
 * resize, reshape and setBounds variant funnels into setSize or setBounds, which update the fields
 * and then the panel, and size returns the fields rather than the panel's real size. A mouse
 * release picks the button under the pointer, and the event is still passed to the panel's default
 * handling.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;

public class TabButtons extends Panel {
    public int buttonCount;
    public int buttonWidth = 45;
    public int selected;
    private int left; // buttonpanel left
    private int top; // buttonpanel top
    private int width = 90; // buttonpanel width
    private int height = 35; // buttonpanel height
    private String[] captions; // buttonpanel captions
    private int[] iDs; // buttonpanel IDs
    private boolean sizeSet = false;

    /**
     * buttonCount comes from caps.length; each of these captions gets its position as its ID.
     */
    public TabButtons(String[]caps, int bwidth, int sel) {
        captions = caps;
        setBackground(Color.lightGray);
        buttonCount = caps.length;
        iDs = new int[buttonCount];
        for(int n = 0; n < buttonCount; n++)
        {
          iDs[n] = n;
        }
        buttonWidth = bwidth;
        // sel is stored unchecked; getCaption and getID index the arrays with it.
        selected = sel;
    }

    public TabButtons(int bwidth, int sel) {
        this(new String[0], bwidth, sel);
    }

    public void addButton(String caption, int ID) {
        // Both arrays are copied into ones a slot longer and the new pair is appended, so caption
        // and ID share a position.
        String[]newcaptions = new String[buttonCount + 1];
        for(int n = 0; n < buttonCount; n++)
        {
          newcaptions[n] = captions[n];
        }
        int[]newIDs = new int[buttonCount + 1];
        for(int n = 0; n < buttonCount; n++)
        {
          newIDs[n] = iDs[n];
        }
        newcaptions[buttonCount] = caption;
        newIDs[buttonCount] = ID;
        buttonCount ++;
        captions = newcaptions;
        iDs = newIDs;
    }

    public String getCaption() {
        if(captions != null)
          return captions[selected];
        else
          return "";
    }

    public int getID() {
        return iDs[selected];
    }

    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public void setBounds(int lf, int tp, int w, int h) { 
        left = lf;
        top = tp;
        width = w;
        height = h;
        super.reshape(lf, tp, w, h);
    } 

    public void setBounds(Rectangle r) { 
        setBounds(r.x, r.y, r.width, r.height);
    } 

    public void setButtonCount(int c) {
        // Only the count changes; the caption and ID arrays keep their length.
        buttonCount = c;
        repaint();
    }

    public void setButtonWidth(int w) {
        buttonWidth = w;
        repaint();
    }

    public void setCaptions(String[]c) {
        // Exactly one caption per button is required; any other length throws.
        if(c.length != buttonCount)
          throw new IllegalArgumentException();
        captions = c;
    }

    public void setLocation(int x, int y) {
        setBounds(x, y, width, height);
    } 

    public void setLocation(Point p) {
        setBounds(p.x, p.y, width, height);
    } 

    public void setSelected(int s) {
        selected = s;
        repaint();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        super.resize(w, h);
    } 

    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    } 

    public void resize(int w, int h) {
        setSize(w, h);
    } 

    public void resize(Dimension d) {
        setSize(d.width, d.height);
    } 

    public void reshape(int lf, int tp, int w, int h) {
        setBounds(lf, tp, w, h);
    } 

    public void reshape(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    } 

    /**
     * Returns the stored fields, so paint and callers see the size last given to setSize or
     * setBounds.
     */
    public Dimension size() {
        return getSize();
    } 

    public Dimension minimumSize() {
        return new Dimension(45, 20);
    } 

    public Dimension getMinimumSize() {
        return minimumSize();
    } 

    public Dimension preferredSize() {
        return minimumSize();
    } 

    public Dimension getPreferredSize() {
        return preferredSize();
    } 

    public void paint(Graphics g) {
        Color bg = Util.colors[0];
        if (bg != Util.defaultColor) setBackground(bg); // background isn't just white
        // The stored size is pushed to the panel once, on the first paint.
        if (!sizeSet) { // apply the stored size once
            sizeSet = true;
            setSize(width, height);
        } 
        Dimension dim = size();
        // Width is cut to the buttons plus one pixel each (3 buttons of 45 give 138), and drawing
        // is clipped to it. size returns a new Dimension, so the fields are untouched.
        dim.width = (buttonCount * buttonWidth) + buttonCount;
        g.clipRect(0, 0, dim.width, dim.height);
        Util.drawTexture(g, dim, 3, 2);
        for (int n = 0; n < buttonCount; n ++)
          drawButton(g, n);
    } 

    public void drawButton(Graphics gr, int number) {
        // Unselected buttons start 2 pixels lower, so the selected one stands taller.
        int buttonLeft = buttonWidth * number;
        int topd = 2; // initial "top depth"
        if (selected == number) topd = 0;
        gr.setColor(Color.white);
        gr.drawLine(buttonLeft, topd, buttonLeft + buttonWidth - 1, topd);
        if (selected == number) {
            Color sel = Util.colors[3];
            if (sel == Util.defaultColor) sel = Color.lightGray;
            gr.setColor(sel);
            gr.drawLine(buttonLeft, topd + 1, buttonLeft + buttonWidth - 1, topd + 1);
            gr.setColor(Color.white);
        } 
        // The left edge stays white for the selected button and the first one; others get black.
        if (selected != number) if (number != 0) gr.setColor(Color.black);
        gr.drawLine(buttonLeft, topd, buttonLeft, height);
        gr.setColor(Color.gray);
        // The grey inner right edge is skipped on the button just left of the selected one.
        if (number != selected - 1) gr.drawLine(buttonLeft + buttonWidth - 1, topd + 1, buttonLeft + buttonWidth - 1, height);
        gr.setColor(Color.black);
        gr.drawLine(buttonLeft + buttonWidth, topd + 2, buttonLeft + buttonWidth, height);
        if(captions != null)
        {
          gr.setColor(Util.colors[1]);
          gr.setFont(Util.tabButtonFont);
          
          int captionWidth =
            gr.getFontMetrics(gr.getFont()).stringWidth(captions[number]);
          // The caption is centred: width 45 and text 25 give an offset of 10. The baseline is 15
          // when unselected and 14 when selected.
          gr.drawString(captions[number], 
             buttonLeft + ((buttonWidth - captionWidth) / 2), 14 + (topd / 2));
        }
    } 

    public boolean handleEvent(Event evt) {
        if (evt.id == Event.MOUSE_UP) {
            // The button is x divided by button width, clamped to the last one; x 100 with width
            // 45 gives button 2.
            selected = evt.x / buttonWidth;
            if (selected >= buttonCount) selected = buttonCount - 1;
            repaint();
        }
        return super.handleEvent(evt);
    } 
}
