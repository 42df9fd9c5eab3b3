/*
 * Draws a titled group box over the textured background that the superclass paints. The frame sits
 * halfway into the insets and leaves a gap in its top edge where the label is drawn at the chosen
 * alignment. getInsets, paint and getPreferredSize all share the insets field. Because
 * getPreferredSize replaces that field with insets sized to the font, the frame moves once that
 * method has run.
 */
package com.lanrizo.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.ImageObserver;

public class TextureGroupPanel extends TexturePanel {
    Insets insets = new Insets(10, 10, 10, 10);
    public Insets getInsets() {
        return insets;
    }
    String label = "GroupBox 1234567890";
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;
    int alignment = LEFT;

    public TextureGroupPanel(String label, int alignment, ImageObserver io, Image texture) {
        super(io, texture);
        this.label = label;
        this.alignment = alignment;
    }



    public void paint(Graphics g) {
        super.paint(g);
        Dimension d   = getSize();
        FontMetrics fm = getFontMetrics(g.getFont());
        // leftxl and rightx are offsets from x that bound the gap for the label. With insets of 10
        // and a label 50 wide at LEFT, the top edge runs from 5 to 10 and resumes at 64, around
        // text drawn from 12.
        int x = insets.left / 2;
        int y = insets.top / 2;
        int xl = d.width - insets.left / 2 - insets.right / 2 - 1;
        int yl = d.height - insets.top / 2 - insets.bottom / 2 - 1;
        int leftxl = 0;
        int rightx = 0;
        switch(alignment) {
            case LEFT:
                g.drawString(label, insets.left + 2, insets.top / 2 + fm.getHeight() / 2 - 2);
                leftxl = insets.left / 2;
                rightx = leftxl + fm.stringWidth(label) + 4;
                break;
            case RIGHT:
                leftxl = d.width - insets.left - insets.right / 2 - 4 - fm.stringWidth(label);
                rightx = leftxl + 4 + fm.stringWidth(label);
                g.drawString(label, leftxl + insets.left / 2 + 2, insets.top / 2 + fm.getHeight() / 2 - 2);
                break;
            case CENTER:
                leftxl = (d.width - fm.stringWidth(label) - insets.left - 4) / 2;
                rightx = leftxl + 4 + fm.stringWidth(label);
                g.drawString(label, insets.left / 2 + leftxl + 2, insets.top / 2 + fm.getHeight() / 2 - 2);
                break;
        }
        g.drawLine(x,y,x + leftxl, y);
        g.drawLine(x + rightx, y, d.width - insets.right / 2 - 1, y);

        g.drawLine(x,y,x,y + yl);
        g.drawLine(x + xl, y, x + xl, y + yl);
        g.drawLine(x, y + yl, x + xl, y + yl);
    }

    public void update(Graphics g) {
        paint(g);
    }

        public Dimension getPreferredSize() {
            Font f = getFont();
            if (f!=null) {
            FontMetrics fm = getFontMetrics(f);
            int i = fm.stringWidth(label);
            int h = fm.getHeight() + 4;

            // Each inset becomes the font height plus 4, and the width is raised to at least the
            // label width plus both side insets.
            insets = (new Insets(h, h, h, h));

            Dimension d = super.getPreferredSize();
            if (d.width < i + h + h) d.width = i + h + h;
            return d;
         } else return super.getPreferredSize();
        }

}
