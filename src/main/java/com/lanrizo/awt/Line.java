/*
 * Draws a two-pixel etched separator across its full width: a black line with a white line under
 * it at mid-height. It prefers a 30 by 8 size.
 */
package com.lanrizo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class Line extends Component
{
public static final int LINE_HEIGHT = 2;

Insets  insets = new Insets( 0, 4, 0, 4 );

public java.awt.Dimension preferredSize()
{
return minimumSize();
}

public void setInsets( Insets insets )
{
    this.insets = insets;
}
public Insets getInsets()
{
return insets;
}
public Dimension minimumSize()
{
return new Dimension( 30, 8 );
}
public void update( Graphics g )
{


}
public void paint( Graphics g )
{
Dimension d = size();
// For example, height 8 gives y 4: black at row 3, white at row 4.
int       y = d.height / 2;

g.setColor( Color.black );
g.drawLine( 0, y - 1, d.width, y - 1 );
g.setColor( Color.white );
g.drawLine( 0, y, d.width, y );

}

}
