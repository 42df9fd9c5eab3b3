/*
 * Draws a label as several rows, aligned left, right or centred like its single-line parent, with
 * one row for each token of the label split on the platform line separator. The split rows live in
 * lines, which each constructor rebuilds and which setLabel rebuilds before the parent repaints.
 * paint draws only as many rows as fit the current height and records that count for
 * getViewableLines. getPreferredSize sizes the box to the widest row and the number of rows.
 */
package com.lanrizo.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class MultiText extends Text {

    /**
     * After construction this holds at least one entry: a label that is empty or made only of
     * separators yields a single empty string.
     */
    String[] lines = null;
    /**
     * StringTokenizer treats each character of this string as a delimiter, so with a two-character
     * separator either character alone splits a row. Blank rows between consecutive separators are
     * dropped.
     */
    String lineSeparator  = System.getProperties().getProperty("line.separator") ;
    /**
     * Stays at 200 until the first paint with a font replaces it.
     */
    int linesViewable = 200;

    public MultiText(String label) {
    super(label);
    splitLabel(label);
    }

    public MultiText(String label, int alignment) {
    super(label,alignment);
    splitLabel(label);
    }




    public synchronized void paint(Graphics g) {

    Dimension d = getSize();
    d.width--; d.height--;

    Font f;
    if (font != null) {
        f=font;
        g.setFont(f);
    } else
        f=getFont();

    if (f != null) {
        FontMetrics fm = getFontMetrics(f);
        int fontHeight = fm.getHeight();

        g.setColor(getForeground());

        // This is the number of rows whose baselines fit in the height. For example, height 99
        // with font height 20 gives 99/20 = 4. getViewableLines returns the value from the last
        // paint.
        linesViewable = d.height/fontHeight ;

        for(int i = 0; i < lines.length && i<linesViewable; i++ )  {
        switch(Alignment) {
        case Text.LEFT:
            // The baseline of row i is fontHeight*(i+1), so row 0 sits one font height below the
            // top: a font height of 20 puts rows at 20, 40 and 60.
            g.drawString(lines[i],insets.left,fontHeight+i*fontHeight);
            break;

        case Text.RIGHT:
            g.drawString(lines[i],d.width-fm.stringWidth(lines[i]),
                fontHeight+i*fontHeight);
            break;

        case Text.CENTER:
            // x is half the width minus half of (text width minus the horizontal insets). For a
            // component 201 wide (d.width 200), text 80 wide and insets 2+2, that is 100-(80-4)/2
            // = 62.
            g.drawString(lines[i],
                 d.width/2-(fm.stringWidth(lines[i])-insets.left-insets.right)/2,
                 fontHeight+i*fontHeight );
                 break;
        }
    }
    }
    }




    public synchronized int getViewableLines() {
        return linesViewable;
    }


    void splitLabel(String label) {
        // Splits the label into rows; it must run before any paint or size query reads lines.
        StringTokenizer st = new StringTokenizer(label, lineSeparator);
        int i = st.countTokens();
        if ( i>0) {
            lines = new String[st.countTokens()];

            for(i = 0; i < lines.length; i++ )
                lines[i] = st.nextToken();
        } else {
            lines = new String[1];
            lines[0]="";
        }
    }



    public Dimension getPreferredSize() {
    Font f;

    if (font != null)
        f=font;
    else
        f=getFont();

    if (f!=null) {
        FontMetrics fm = getFontMetrics(f);
        // The widest line sets the width.
        int w = 0;
        for(int i = 0; i < lines.length; i++ )
            w = Math.max(w, fm.stringWidth(lines[i]));
        // Height is the font height times the row count plus the vertical insets: 3 rows at height
        // 15 with insets 2 and 2 give 45+4 = 49.
        return new Dimension(w+insets.left+insets.right,
                                fm.getHeight()*lines.length+insets.top+insets.bottom) ;
    } else {
        // Used when neither the own font field nor the component font is set.
        return new Dimension(100,50);
    }
    }




  public synchronized void setLabel(String label) {
    // Splitting first means the repaint and validate in the parent's setLabel already see the new
    // rows.
    splitLabel(label);
    super.setLabel(label);
  }


}
