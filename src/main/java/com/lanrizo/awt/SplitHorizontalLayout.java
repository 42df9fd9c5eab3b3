/*
 * Lays out a SplitPanel's three named children from top to bottom. Top takes percentBorder percent
 * of the inner height, then comes a divider strip of borderSize pixels, then Center at exactly its
 * minimum height, and Bottom gets the rest. Dragging moves the divider through setBorderLine,
 * which turns a mouse y into a percentage. layoutContainer turns that percentage into pixelBorder,
 * which paintBorderLine reads to draw the strip. Empty slots hold dummy canvases, so every size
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

class SplitHorizontalLayout extends SplitLayout {

    public final static int   TOP        = 0;
    public final static int   CENTER     = 1;
    public final static int   BOTTOM     = 2;



    public SplitHorizontalLayout(SplitPanel Parent,int percent) {
        super(Parent,percent);
    }



    public void addLayoutComponent(String name,Component comp) {
        // A null component is replaced by a dummy, so no slot becomes null.
        if (comp==null)
            comp = new dummy(this);
        // Names are case-sensitive and must not be null, since equals is called on them.
        if (name.equals("Top"))    {
            components[TOP]=comp;
            return;
        }
        if (name.equals("Center"))    {
            components[CENTER]=comp;
            return;
        }
        if (name.equals("Bottom"))    {
            components[BOTTOM]=comp;
            return;
        }

        // An unmatched name leaves every slot unchanged.
        Debug.Info("undefined name for added component -> layout may be wired.");
    }



    public void setBorderLine(int x) {
        Dimension d= Parent.getSize();
        Insets insets = Parent.getInsets();
        // Accepts y only below the top inset and while at least Center's minimum height remains
        // below it. Height 400, Center minimum 50 and y 200 give 200*100/400 = 50 percent; the
        // percentage is taken against the full height.
        if (x<=d.height-components[CENTER].getMinimumSize().height && x>insets.top)
            percentBorder=(x*100/d.height);
    }



    public void removeLayoutComponent(Component comp) {
        // Placeholders are never swapped out.
        if (comp instanceof dummy)
            return;

        if (components[TOP]==comp) {
            components[TOP]= new dummy(this);
            return;
        }

        if (components[CENTER]==comp) {
            components[CENTER]=new dummy(this);
            return;
        }

        // Any component not in Top or Center clears the Bottom slot.
        components[BOTTOM]=new dummy(this);
    }




    public Dimension preferredLayoutSize(Container parent) {
    Dimension dim=new Dimension(0,0);
    Dimension d_top = components[TOP].getPreferredSize();
    Dimension d_center = components[CENTER].getPreferredSize();
    Dimension d_bottom = components[BOTTOM].getPreferredSize();
    Insets insets = Parent.insets();

    // Height adds the three preferred heights, the divider and the insets; width is the widest
    // child plus the horizontal insets.
    dim.height = d_top.height+borderSize+d_center.height+d_bottom.height+insets.top+insets.bottom;

    int my = d_top.width>d_bottom.width? d_top.width: d_bottom.width;
    my = my>d_center.width?  my:d_center.width;

    dim.width = insets.left+insets.right+my;
    return dim;
    }



    public Dimension minimumLayoutSize(Container parent) {
    Dimension dim=new Dimension(0,0);
    Dimension d_top = components[TOP].getMinimumSize();
    Dimension d_center = components[CENTER].getMinimumSize();
    Dimension d_bottom = components[BOTTOM].getMinimumSize();
    Insets insets = Parent.insets();

    dim.height = d_top.height+borderSize+d_center.height+d_bottom.height+insets.top+insets.bottom;

    int my = d_top.width>d_bottom.width? d_top.width: d_bottom.width;
    my = my>d_center.width?  my:d_center.width;


    dim.width = insets.left+insets.right+my;
    return dim;
    }



    public void layoutContainer(Container parent) {
        Insets insets = parent.insets();
        int mx = parent.size().width-(insets.left+insets.right);
        int my = parent.size().height-(insets.top+insets.bottom);
    int minCenter = components[CENTER].getMinimumSize().height;

    // An inner height of 300 at 20 percent gives 60 pixels.
    pixelBorder = my*percentBorder/100;

    components[TOP].setBounds(insets.left,insets.top,
          mx,
              pixelBorder);
    components[CENTER].setBounds(insets.left,insets.top+pixelBorder+borderSize,
          mx,
                 minCenter);

    // Bottom gets the remaining height: 300-60-6-50 = 184 for a Center minimum of 50.
    components[BOTTOM].setBounds(insets.left,insets.top+pixelBorder+borderSize+minCenter,
          mx,
             my-pixelBorder-borderSize-minCenter);
    }



  public void paintBorderLine(Graphics g) {
    int w = pixelBorder;
    Dimension d = Parent.getSize();
    Insets insets= Parent.getInsets();
    g.setColor(Color.lightGray);
    // The strip spans the width at the top inset plus pixelBorder.
    g.fillRect(insets.left,insets.top+w,d.width,borderSize);
    // The two one-pixel lines swap black and white while isDragged is set, so the divider looks
    // different while the mouse is over the panel.
    g.setColor(Parent.isDragged? Color.white:Color.black);
    g.drawLine(insets.left+2,insets.top+w+2,insets.left+d.width-2,insets.top+w+2);
    g.setColor(Parent.isDragged? Color.black:Color.white);
    g.drawLine(insets.left+2,insets.top+w+3,insets.left+d.width-2,insets.top+w+3);
    }


}
