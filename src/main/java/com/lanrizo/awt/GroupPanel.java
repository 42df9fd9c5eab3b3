/*
 * Draws a labelled group frame around its children: a rectangle set in by half of each inset, with
 * the label in its top edge at the left, right or centre. Insets start at 5 px. Each
 * getPreferredSize call resizes them to the font height, so the frame and label only match the
 * font after layout has asked for a size.
 */
package com.lanrizo.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class GroupPanel extends Panel {

Insets insets = new Insets( 5, 5, 5, 5 );
String label = "GroupBox 1234567890";

public final static int LEFT = 0, RIGHT = 1, CENTER = 2;
int align = LEFT;



public GroupPanel( String label, int align ) {
    super();
    this.label = label;
    this.align = align;
}
public Insets getInsets()
{
return insets;
}
public void update( Graphics g )
{
paint( g );
}
public Dimension getPreferredSize()
{
Font     font    = getFont();
if (font != null) {

 FontMetrics metrics = getFontMetrics(font);
    int w = metrics.stringWidth(label);
    int h = metrics.getHeight() + 4;
    // This is the font height plus 4 on every side, e.g. 15 + 4 = 19. The border runs at half
    // that, 9 px in, so the label straddles the top line.
    insets = new Insets(h, h, h, h);

    Dimension  dim     = super.getPreferredSize();
    if (dim.width < w + h + h) {
        dim.width = w + h + h;
    }

    return dim;
}
 else {
     return super.getPreferredSize();
 }
}
public void paint( Graphics g )
{
int     x, y, w, h;
Dimension size = getSize();
FontMetrics metrics;

metrics = getFontMetrics(g.getFont());
x = insets.left / 2;
y = insets.top / 2;
w = size.width - insets.left / 2 - insets.right / 2 - 1;
h = size.height - insets.top / 2 - insets.bottom / 2 - 1;


int x1 =0, x2=0;

switch(align) {
case LEFT:
  g.drawString(label, insets.left + 2, insets.top / 2 + metrics.getHeight() / 2 - 2);
  x1 = insets.left / 2;
  x2 = x1 + metrics.stringWidth(label) + 4;
  break;

case RIGHT:

  x1 = size.width - insets.left - insets.right / 2 - 4 - metrics.stringWidth(label);
  x2 = x1 + 4 + metrics.stringWidth(label);
  g.drawString(label, x1 + insets.left / 2 + 2, insets.top / 2 + metrics.getHeight() / 2 - 2);
  break;

case CENTER:

  x1 = (size.width - metrics.stringWidth(label) - insets.left - 4) /2;
  x2 = x1 + 4 + metrics.stringWidth(label);
  g.drawString(label, x1 + insets.left / 2 + 2, insets.top / 2 + metrics.getHeight() / 2 - 2);
  break;
}

// The top edge is drawn as two segments, leaving a gap from x1 to x2 for the label text.
g.drawLine( x, y, x + x1, y );
g.drawLine( x + x2, y, size.width - insets.right / 2 - 1, y );
g.drawLine( x, y, x, y + h );
g.drawLine( x + w, y, x + w, y + h );
g.drawLine( x, y + h, x + w, y + h );

}


}
