/*
 * Lays out a SplitPanel's three named children from left to right. Left takes percentBorder
 * percent of the inner width, then comes a divider strip of borderSize pixels, then Center at
 * exactly its minimum width, and Right gets the rest. A drag reaches setBorderLine with a mouse x,
 * which becomes a percentage. layoutContainer turns that percentage into pixelBorder, and
 * paintBorderLine draws the vertical strip there. Empty slots hold dummy canvases, so every size
 * query has a component to ask.
 */
package com.lanrizo.awt;

import com.lanrizo.debug.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

class SplitVerticalLayout extends SplitLayout {

    public final static int LEFT   = 0;
    public final static int CENTER = 1;
    public final static int RIGHT  = 2;



    public SplitVerticalLayout(SplitPanel Parent,int percent) {
        super(Parent,percent);
    }



    public void addLayoutComponent(String name,Component comp) {
        // A null component becomes a dummy, so no slot is ever null.
        if (comp==null)
            comp = new dummy(this);
        // Names are case-sensitive and must not be null.
        if (name.equals("Left"))    {
            components[LEFT]=comp;
            return;
        }
        if (name.equals("Center"))    {
            components[CENTER]=comp;
            return;
        }
        if (name.equals("Right"))    {
            components[RIGHT]=comp;
            return;
        }

        // An unmatched name leaves every slot as it was.
        Debug.Info("undefined name for added component -> layout may be wired.");
    }



    public void setBorderLine(int x) {
        Dimension d= Parent.getSize();
        Insets Insets = Parent.getInsets();
        // Accepts x only right of the left inset and while at least Center's minimum width
        // remains. Width 500, Center minimum 40 and x 150 give 150*100/500 = 30 percent of the
        // full width.
        if (x<=d.width-components[CENTER].getMinimumSize().width && x>Insets.left)
            percentBorder=(x*100/d.width);
    }



    public void removeLayoutComponent(Component comp) {
    // Placeholders are never removed.
    if (comp instanceof dummy)
        return;
    if (components[LEFT]==comp) {
        components[LEFT] = new dummy(this);
        return;
    }

    if (components[CENTER]==comp) {
        components[CENTER]=new dummy(this);
        return;
    }

    // Any component not in Left or Center clears the Right slot.
    components[RIGHT]=new dummy(this);
    }



    public Dimension preferredLayoutSize(Container parent) {
        Dimension dim=new Dimension(0,0);
        Dimension d_left = components[LEFT].getPreferredSize();
        Dimension d_center = components[CENTER].getPreferredSize();
        Dimension d_right = components[RIGHT].getPreferredSize();
        Insets insets = Parent.insets();

        // Width adds the three widths, the divider and the horizontal insets; height is the
        // tallest child plus the vertical insets.
        dim.width = d_left.width+borderSize+d_center.width+d_right.width
                +insets.left+insets.right;

        int my = d_left .height>d_right .height? d_left .height: d_right .height;
        my = my>d_center.height?  my:d_center.height;


        dim.height = insets.top+insets.bottom+ my;
        return dim;
    }



    public Dimension minimumLayoutSize(Container parent) {
        Dimension dim=new Dimension(0,0);
        Dimension d_left = components[LEFT].getMinimumSize();
        Dimension d_center = components[CENTER].getMinimumSize();
        Dimension d_right = components[RIGHT].getMinimumSize();
        Insets insets = Parent.insets();

        dim.width = d_left.width+borderSize+d_center.width+d_right.width
                +insets.left+insets.right;

        int my = d_left .height>d_right .height? d_left .height: d_right .height;
        my = my>d_center.height?  my:d_center.height;


        dim.height = insets.top+insets.bottom+ my;

        return dim;
    }



    public void layoutContainer(Container parent) {
        Insets insets = parent.insets();
        int mx = parent.size().width-(insets.left+insets.right);
        int my = parent.size().height-(insets.top+insets.bottom);
        // Center always gets exactly its minimum width.
        int minCenter = components[CENTER].getMinimumSize().width;

        // An inner width of 400 at 30 percent gives 120 pixels.
        pixelBorder = mx*percentBorder/100;

        components[LEFT  ].setBounds(insets.left,
                       insets.top,
                       pixelBorder,
                       my);
        components[CENTER].setBounds(insets.left+pixelBorder+borderSize,
                       insets.top,
                       minCenter,
                       my);
        // Right starts after Left, the divider and Center, and takes the rest: 400-120-6-40 = 234
        // for a Center minimum of 40.
        components[RIGHT].setBounds(insets.left+pixelBorder+borderSize+minCenter,
                       insets.top,
                       mx-pixelBorder-borderSize-minCenter,
                       my);
    }



    public void paintBorderLine(Graphics g) {
        int w = pixelBorder;
        Dimension d = Parent.getSize();
        Insets Insets= Parent.getInsets();
        g.setColor(Color.lightGray);
        // The strip runs the full height at the left inset plus pixelBorder.
        g.fillRect(Insets.left+w,Insets.top,borderSize,d.height);
        // The two one-pixel lines swap black and white while isDragged is set, so the divider
        // looks different while the mouse is over the panel.
        g.setColor(Parent.isDragged? Color.white:Color.black);
        g.drawLine(Insets.left+w+2,Insets.top+2,Insets.left+w+2,Insets.top+d.height-2);
        g.setColor(Parent.isDragged? Color.black:Color.white);
        g.drawLine(Insets.left+w+3,Insets.top+2,Insets.left+w+3,Insets.top+d.height-2);
    }
}
