/*
 * Shared base for the two split layouts. It holds three component slots that start as dummy
 * canvases, the divider position as a percentage, and the divider's last pixel offset. Subclasses
 * supply the placement for their direction, the size queries, the mapping of drags to a
 * percentage, and the drawing of the divider.
 */
package com.lanrizo.awt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

abstract class SplitLayout implements LayoutManager {

    Component[]  components = new Component[3];
    /**
     * Thickness of the divider strip in pixels.
     */
    public final static int borderSize=6;
    int percentBorder=20;
    /**
     * Stays -1 until the first layoutContainer computes it.
     */
    int pixelBorder=-1;
    SplitPanel Parent;


    /**
     * Empty Canvas placeholder; removeLayoutComponent recognises it by type and ignores it.
     */
    class dummy extends Canvas  {
    private SplitLayout layout;

    public dummy(SplitLayout layout) {
        this.layout = layout ;
    }
    }





    public SplitLayout(SplitPanel Parent,int percent) {
    this.Parent = Parent;
    percentBorder = percent;
    for(int i=0;i<3;i++)
        components[i] = new dummy(this);
    }



    public abstract void setBorderLine(int i);



    public void setBorder(int i) {
    // Stores the percentage without a range check; the caller must lay out again.
    percentBorder = i;
    }

    public int getBorder() {
    return percentBorder;
    }


    public abstract void paintBorderLine(Graphics g);

    public abstract void addLayoutComponent(String name,Component comp);

    public abstract void removeLayoutComponent(Component comp);

    public abstract Dimension preferredLayoutSize(Container parent);

    public abstract Dimension minimumLayoutSize(Container parent);

    public abstract void layoutContainer(Container parent);
}
