/*
 * Draws one line of text aligned left, right or centre, using the font set through setFont or, if
 * none is set, the component font. The baseline is centred vertically. Insets pad the preferred
 * size and offset left-aligned text, and setLabel repaints and validates after storing the new
 * text.
 */
package com.lanrizo.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
*    A single line text, except plain label, has alignment.
*/
public class Text extends Component {

    public final static int LEFT             = 0 ;
    public final static int RIGHT            = 1 ;
    public final static int CENTER           = 2 ;

    /**
     * The default padding is 2 pixels on each side.
     */
    protected Insets insets = new Insets(2,2,2,2 );
    protected String label="";
    protected int    Alignment=LEFT;
    /**
     * Set only through setFont; null means paint and getPreferredSize fall back to getFont.
     */
    protected Font   font     = null;


    /**
     * get Insets
     */
    public Insets getInsets() {
    return insets;
    }


    /**
     * set Insets
     */
    public void setInsets(Insets i) {
    insets = i;
    invalidate();
    repaint();
    }



    public Text(String label) {
        this.label=label;
    }



    public Text(String label,int Alignment) {
        this.label=label;
        this.Alignment = Alignment;
    }



  public void paint(Graphics g) {
    Dimension d = getSize();
    d.width--; d.height--;

    Font f;

    if (font != null) {
        f=font;
        g.setFont(f);
    } else
        f=getFont();


    if (f!=null) {
        FontMetrics fm = getFontMetrics(f);
        g.setColor(getForeground());

        switch(Alignment) {
        case LEFT:
            // The baseline is half the height plus half the font height: a height of 31 (d.height
            // 30) with font height 16 puts it at 15+8 = 23.
            g.drawString(label,insets.left,d.height/2+fm.getHeight()/2);
            break;

        case RIGHT:
            g.drawString(label,d.width-fm.stringWidth(label),
                 d.height/2+fm.getHeight()/2);
            break;

        case CENTER:
            g.drawString(label,
                d.width/2-(fm.stringWidth(label)-insets.left-insets.right)/2,
                d.height/2+fm.getHeight()/2);

            break;
        }
    }
  }



    public void setFont(Font font) {
    // Stores the font in the own field without calling the parent, so getFont still returns the
    // component font. There is no repaint here.
    this.font=font;
    }



  public Dimension getPreferredSize() {
    Font f;
    if (font != null)
        f=font;
    else
        f=getFont();

    if (f!=null) {
        FontMetrics fm = getFontMetrics(f);
        return new Dimension(fm.stringWidth(label)+insets.left+insets.right,
                 fm.getHeight()+insets.top+insets.bottom) ;
    } else {
        return new Dimension(100,50);
    }
  }


  public Dimension getMinimumSize(){
    // A fixed minimum, whatever the label.
    return new Dimension(100,50) ;
  }



  public String getLabel(){
    return(label) ;
  }


  public void setLabel(String s) {
    // Repaints and validates so the new text and its size take effect.
    label=s ;
    repaint();
    validate();
  }

}
