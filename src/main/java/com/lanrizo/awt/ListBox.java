/*
 * Shows the elements of a Vector as text lines, with a vertical scrollbar and a horizontal one
 * that appears only when text is wider than the box. The cursor is element start + row, where
 * start is the first visible element and row the offset from it. Keys, mouse presses and the
 * scrollbars move the cursor, keep the vertical bar's value at start + row, and report the element
 * to ItemListeners as SELECTED, or as PRESSED for Enter, Space or a double click. Font metrics and
 * line height are set only on the first paint, and dimension only once layout calls setBounds or
 * setSize.
 */
package com.lanrizo.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.PrintStream;
import java.util.Vector;

public class ListBox extends Panel
                     implements AdjustmentListener, ItemSelectable
{

/**
 * An ItemEvent stateChange code two past ITEM_LAST, sent when the cursor element is activated
 * rather than just selected.
 */
public static final int PRESSED = ItemEvent.ITEM_LAST + 2;

class defaultDescriptor implements Descriptor {

public String getDescription(Object o) {
    return o.toString();
}
}

boolean highlightCapital = true;


Descriptor descriptor = new defaultDescriptor();


/**
 * Receives the message printed while the texture is still loading.
 */
public static PrintStream out = System.out;



Scrollbar v = new Scrollbar( Scrollbar.VERTICAL );



Scrollbar h = new Scrollbar( Scrollbar.HORIZONTAL );


/**
 * Set to the font's height on the first paint. The value 1 until then keeps every division by
 * lineHeight defined.
 */
int lineHeight = 1;

FontMetrics metrics;


FontMetrics capitalMetrics;


Font font;

Font capitalFont;

Color capitalColor;

Color cursorColor;



Vector List = new Vector();


boolean hasFocus;

/**
 * Index of the element drawn on the top line.
 */
int start;

/**
 * Cursor offset in lines from start; the selected element is start + row.
 */
int row;

/**
 * Horizontal scroll in pixels, subtracted from each line's text x.
 */
int x;

Dimension dimension;

/**
 * Off-screen buffer that each paint draws into. setBounds drops it, so the next paint makes one at
 * the new size.
 */
Image screen;

Image texture;

ImageObserver iObserver;

ItemListener listener;



    /**
     * Always returns a one-element array; its element stays null when the list is empty.
     */
    public Object[] getSelectedObjects() {
        Object[] o = new Object[1];
        if (List.size() > 0) {
            o[0] = List.elementAt(start + row);
        }
        return o;
    }
    public void addItemListener(ItemListener l) {
        
    	listener = AWTEventMulticaster.add(listener, l);
        
    }
    public void removeItemListener(ItemListener l) {
        listener = AWTEventMulticaster.remove(listener, l);
    }
     /**
      * Reports the element at start + row. An empty list has none, so nothing is sent.
      */
     public void castItemStateChanged(int eventID) {
        if( listener != null && List.size() > 0 ) {
            listener.itemStateChanged(
                new ItemEvent( this, ItemEvent.ITEM_STATE_CHANGED,
                     List.elementAt( start + row ),
                     eventID ) ) ;
        }
    }


public void setHighlightCapital(boolean val) {
    highlightCapital = val;
}
public void setCapitalColor(Color c) {
    capitalColor = c;
}
public void setDescriptor( Descriptor d ) {
    descriptor = d;
}
public Dimension getPreferredSize() {
    return new Dimension( 500, 97 );
}
public Dimension getMinimumSize() {
    return new Dimension( 500, 97 );
}
public void setTexture( java.awt.Image texture, java.awt.image.ImageObserver iobserver ){
    this.texture = texture;
    this.iObserver = iobserver;
}

public void setCursorColor( java.awt.Color c ){
    this.cursorColor = c;
}
public ListBox() {
    super( new BorderLayout() );

    font = new Font("SansSerif", Font.PLAIN, 12);
    capitalFont = new Font("SansSerif", Font.BOLD, 12);
    capitalColor  = Color.blue;
    cursorColor = Color.lightGray;
    setFont(font);


    add( "East", v);
    add( "South", h );
    // A page click moves one line, the same as an arrow click.
    h.setBlockIncrement( 1 );
    v.setBlockIncrement( 1 );
    v.addAdjustmentListener( this );
    h.addAdjustmentListener( this );

    h.setVisible( false );
    enableEvents( AWTEvent.FOCUS_EVENT_MASK
                  | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK );
}

protected void processFocusEvent( FocusEvent evt ) {
    switch ( evt.getID() ) {
        case FocusEvent.FOCUS_GAINED:
            hasFocus = true;
            repaint();
        break;
        case FocusEvent.FOCUS_LOST:
            hasFocus = false;
            repaint();
        break;

    }
    super.processFocusEvent( evt );
}
protected void processKeyEvent( KeyEvent evt ) {

    switch ( evt.getID() ) {
        case KeyEvent.KEY_PRESSED:
            switch ( evt.getKeyCode() ) {
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_RIGHT:
                    if ( start + row + 1 < List.size() ) {
                        // The lines that fit are (height - 8 - lineHeight) / lineHeight, less one
                        // while the horizontal bar is shown. For example, height 97 and lineHeight
                        // 15 give 4, so row runs from 0 to 4 before start scrolls instead.
                        if ( row + ( h.isVisible() ? 1 : 0)
                                         < ( dimension.height - 8 - lineHeight ) / lineHeight ) {
                            row++;
                        }
                        else {
                            start++;
                        }
                        adjustH();
                        repaint();
                        v.setValue( row + start );
                        castItemStateChanged( ItemEvent.SELECTED );
                    }
                    break;
                case KeyEvent.VK_UP:
                case KeyEvent.VK_LEFT:
                    if ( start + row > 0 ) {
                        if ( row > 0 ) {
                            row--;
                        }
                        else {
                            start--;
                        }
                        repaint();
                        adjustH();
                        v.setValue( row + start );
                        castItemStateChanged( ItemEvent.SELECTED );
                    }
                    break;
                case KeyEvent.VK_HOME:
                    start = 0;
                    row = 0;
                    adjustH();
                    repaint();
                    v.setValue( start + row );
                    castItemStateChanged( ItemEvent.SELECTED );
                    break;
                case KeyEvent.VK_END:
                    if ( start + row < List.size() ) {

                        // Puts the cursor on the last element, on the last fitting line where
                        // possible. For example, 4 fitting lines and 20 elements give row 4 and
                        // start 15; with 3 elements, row 2 and start 0.
                        row = ( dimension.height - lineHeight - 8 ) / lineHeight
                                         - ( h.isVisible() ? 1 : 0);

                        if ( row >= List.size() ) {
                            row = List.size() -1;
                            start = 0;
                        }
                        else {
                            start = List.size() - row - 1;
                            if( start < 0 ) {
                                start = 0;
                            }
                        }
                        adjustH();
                        repaint();
                        v.setValue( start + row );
                        castItemStateChanged( ItemEvent.SELECTED );
                    }
                    break;
                case KeyEvent.VK_SPACE:
                case KeyEvent.VK_ENTER:
                    castItemStateChanged( PRESSED );

            }

    }
    super.processKeyEvent( evt );
}

public boolean isFocusTraversable()
    {return true;}

public void adjustmentValueChanged(AdjustmentEvent e) {
    // Using a scrollbar takes focus, so the cursor is drawn filled.
    if ( !hasFocus ) {
        requestFocus();
    }
    Scrollbar sb    = (Scrollbar)e.getAdjustable();
    int       value = e.getValue();

    // The horizontal bar only changes the text offset; a negative value is set to 0 without a
    // repaint.
    if ( sb == h ) {
        x = h.getValue();
        if ( x < 0 ) {
            x = 0;
        }
        else {
            repaint();
        }
        return;
    }
    switch ( e.getAdjustmentType() ) {

    case AdjustmentEvent.UNIT_INCREMENT:
    case AdjustmentEvent.BLOCK_INCREMENT:
        // When the bar cannot move past its bottom it reports the value it already holds, and the
        // cursor stays where it is.
        if ( row + start == value ) {
            return;
        }
        if ( row + ( h.isVisible() ? 1 : 0)
                  < ( dimension.height - 8 ) / lineHeight ) {
            row++;
        }
        else {
            start++;
        }

        adjustH();
        repaint();
        castItemStateChanged( ItemEvent.SELECTED );
        break;


    case AdjustmentEvent.UNIT_DECREMENT:
    case AdjustmentEvent.BLOCK_DECREMENT:
        // As above: the bar is already at its top.
        if ( row + start == value ) {
            return;
        }
        if ( row > 0 ) {
            row--;
        }
        else {
            start--;
        }
        adjustH();
        repaint();
        castItemStateChanged( ItemEvent.SELECTED );
        break;


    case AdjustmentEvent.TRACK:
        // Dragging the thumb pages by whole screens: e.g. 5 visible lines and value 12 give row 2
        // and start 10. No item event is sent here.
        int visLines =( dimension.height - 8 ) / lineHeight - ( h.isVisible() ? 1 : 0);


        row = value % visLines;
        start = value - row;

        adjustH();
        repaint();
        break;
    }
}
public void processMouseEvent( MouseEvent evt ) {
    switch ( evt.getID() ) {
        case MouseEvent.MOUSE_PRESSED:
            if ( !hasFocus ) {
                requestFocus();
            }
            int y = evt.getPoint().y;
            // Presses in the top inset or the bottom 8 px select nothing.
            if ( y < 4
                ||  y > dimension.height - 8 ) {
                break;
            }
            // Rows are drawn from the 4 px inset.
            y = ( y - 4 ) / lineHeight;
            // The cursor moves only to another row that holds an element.
            if ( row != y && start + y < List.size() ) {
                row = y;
                adjustH();
                repaint();
                v.setValue( start + row );
                if ( evt.getClickCount() > 1 ) {
                    castItemStateChanged( PRESSED );
                }
                else {
                    castItemStateChanged( ItemEvent.SELECTED );
                }
            }
            // Sent for any multiple click, so a double click on the current row still reports
            // PRESSED.
            if ( evt.getClickCount() > 1 ) {
                castItemStateChanged( PRESSED );
            }
    };

    super.processMouseEvent( evt );
}
public void setList( Vector l ) {
List = l;
x = start = row = 0;
repaint();
// Value 0, visible amount 1 and a range of 0 to the element count, so the bar value can track
// start + row.
v.setValues( 0, 1, 0, l.size() );
v.setBlockIncrement( 1 );
v.setUnitIncrement( 1 );
if ( dimension != null ){
    adjustH();
    if ( metrics != null ) {
        // The bar is shown when the elements outnumber the lines that fit. For example, height 97
        // and lineHeight 15 fit 5 lines, so 6 elements show it.
        v.setVisible( (List.size() -1 ) >= ( dimension.height - 8 ) / lineHeight );
    }
 }
}
public void setSize(Dimension d) {
        // adjustH runs before dimension is replaced, so it measures against the previous size.
        adjustH();
        dimension = d;
        super.setSize( d );
}
public Descriptor getDescriptor() {
    return descriptor;
}
public Vector getVector(){
return List;
}
/**
 * Scrolls so the first element equal to o is on the top line, with the cursor on it. An object not
 * in the list changes nothing.
 */
public synchronized void setCursor( Object o ) {
    int index = List.indexOf( o );

    if ( index != -1 ) {
        row = 0;
        v.setValue( start = index );
        adjustH();
        repaint();
    }
}
/**
 * Measures the widest description among the lines that fit from start. It then sets the horizontal
 * bar's range to the overflow beyond the usable width plus 10, and shows the bar only if that text
 * is wider than the box. validate then lets the layout make room for a bar that appeared or
 * vanished. Before the first paint there are no metrics, so nothing happens.
 */
void adjustH() {
    int w,height,maxW,compSubstOfH;
    if ( metrics == null ) {
        return;
    }

    w = dimension.width - 8;
    height = dimension.height - 8;
    maxW = 0;
    for ( int i = start, y = 0; i < List.size() && y < height; i++, y += lineHeight ) {


        String s;
        int     dw;

        s  = descriptor.getDescription( List.elementAt( i ) );
        dw = metrics.stringWidth( s );
        if ( dw > maxW ) {
            maxW = dw;
        }
    }
    // A visible vertical bar's width is taken from the usable text width.
    if(v.isVisible()) {
        compSubstOfH = v.getSize().width;
        }
    else
        compSubstOfH = 0;

    // For example, a box 500 wide (w 492), a bar 16 wide and widest text 600 give dif 124, and the
    // range ends at 134.
    int dif = maxW - (w - compSubstOfH);

    h.setValues( 0, 1,
                 0, dif +10 );
    h.setVisible( ( maxW + 1 ) > w );
    x = 0;
     validate();

}
public void setBounds(int x, int y, int width, int height) {
screen = null;
super.setBounds(x, y, width, height);
dimension = getSize();

// If a shrink leaves the cursor below the last fitting line, start moves forward by the excess so
// the same element stays selected. For example, maxRow 3 and row 5 give start + 2 and row 3.
int maxRow = (dimension.height - 8) / lineHeight - (h.isVisible() ? 1 : 0) ;

if (row > maxRow) {
    start += row - maxRow;
    row = maxRow;
    repaint();
}
if ( metrics != null ) {
    v.setVisible( (List.size() -1 ) >= ( dimension.height - 8 ) / lineHeight );
}
adjustH();
}
 public void update( Graphics g )
 {
 paint( g );
 }
 public Insets getInsets() {
    return new Insets( 4, 4, 4, 4 );
 }
public void paint(Graphics g) {
String   previous;
char     last1,
         last2;

// On the first paint, metrics and lineHeight come from the font, and the scrollbars are then sized
// with them.
if (metrics == null) {
    metrics            = getFontMetrics(font);
    capitalMetrics = getFontMetrics(capitalFont);
    v.setValues( 0, 1, 0, List.size() );
    lineHeight         = metrics.getHeight();
    v.setVisible( (List.size() -1 ) >= ( dimension.height - 8 ) / lineHeight );
    adjustH();
}

if (screen == null) {
    screen = createImage( dimension.width, dimension.height );
}
Graphics  sg = screen.getGraphics();
if ( sg == null ) {
    return;
}
if( texture == null )
    {
    sg.setColor(getBackground());
    sg.fillRect( 0, 0, dimension.width, dimension.height );
    }
else
    {
    // A width or height of -1 means the texture has not loaded yet (while it loads, one can be
    // known before the other), so the plain background is used instead. A loaded texture is tiled
    // from the top-left corner.
    Dimension tSize = new Dimension( texture.getWidth(iObserver), texture.getHeight(iObserver) );
    if( tSize.height != -1 && tSize.width != -1 )
        {
        for (int h = 0; h < dimension.height; h += tSize.height) {

            for (int w = 0; w < dimension.width; w += tSize.width) {
                sg.drawImage( texture, w, h, iObserver );
            }
        }
        }
    else
        {
        out.println( "image not loaded yet." );
        sg.setColor( getBackground() );
        sg.fillRect( 0, 0, dimension.width, dimension.height );
        }
    }

// Sunken border: gray at the top and left, white at the bottom and right.
sg.setColor(Color.gray);
sg.drawLine( 2, 2, dimension.width - 4, 2 );
sg.drawLine( 2, 2, 2, dimension.height - 4 );
sg.setColor(Color.white);
sg.drawLine( 2, dimension.height - 4, dimension.width - 4, dimension.height - 4 );
sg.drawLine( dimension.width - 4, 2, dimension.width - 4, dimension.height - 4 );



sg.setColor(Color.black);

// Text is clipped to the area inside the 4 px insets.
sg.setClip( 4, 4, dimension.width - 8, dimension.height - 8 );

int y  = metrics.getAscent();
int i  = start;
int dh = lineHeight;

last1 = last2 = (char)0;
// Seeds last1 with the first letter of the element above the top line, so scrolling does not
// highlight a letter the list already showed.
if ( start > 0 && highlightCapital) {
    if ( start >= List.size() ) {
        start = 0;
    }
    else {
    previous = descriptor.getDescription( List.elementAt( start - 1 ) );
    try {
    last1 = previous.toLowerCase().charAt( 0 );
    }
    catch( StringIndexOutOfBoundsException exc ) {
    last1 = 0;
    }
    }
}

// Stops once a line would start below the box, which still draws a partly visible last line.
while ( i<List.size()
          && y + 8 < dimension.height+lineHeight )
{


    	// The cursor line is filled when the box has focus and outlined otherwise.
    	if (row == i - start) {
	   	 	sg.setColor(cursorColor);
		    if (hasFocus) {
        		sg.fillRect( 4, y - metrics.getAscent() + 4, dimension.width - 8, lineHeight);
            }
            else
                {
 	          	sg.drawRect( 4, y - metrics.getAscent() + 4, dimension.width - 8, lineHeight);
    		    }
        	sg.setColor( Color.black );
    	}

    String s = descriptor.getDescription( List.elementAt( i ) );
    // An empty description has no first character, so 0 is used for it.
    try {
    	last2 = s.toLowerCase().charAt( 0 );
    }
    catch( StringIndexOutOfBoundsException exc ) {
    	last2 = 0;
    }
    // Highlights the first letter only where the lowercased initial changes. At the top of the
    // list with alice, Anna, bob, the a of alice and the b of bob are drawn bold in capitalColor,
    // and Anna is drawn plain.
    if ((highlightCapital) && ( last1 != last2 ) && s.length() > 0) {
        sg.setColor( capitalColor );
    	sg.setFont( capitalFont );
        sg.drawString(s.substring(0, 1), -x + 4, y+4);
        sg.setColor( Color.black );
        sg.setFont( font );
        // The rest of the text starts after the bold width of the lowercased first character.
        sg.drawString( s.substring(1), -x + 4 + capitalMetrics.charWidth(last2), y + 4 );
    }
    else {
        sg.drawString( s, -x + 4, y + 4 );
    }

    last1 = last2;

    y   += dh;
    i++;
}
sg.dispose();
// The finished buffer is copied in one call; update skips clearing, so lines do not flicker.
g.drawImage( screen, 0, 0, this );
}

static public void main(String[] args) {

// Demonstration frame: a list box above a button, a texture loaded from a resource beside this
// class, two names, and an ItemStatePrinter as listener.
Frame  f  = new Frame( "test ListBox" );
ListBox  lb;

f.add("South", new Button( "catastrophe" ) );
f.add("Center", lb = new ListBox() );
f.setSize(400, 400);

f.getToolkit();

lb.setTexture( Toolkit.getDefaultToolkit().getImage(
    lb.getClass().getResource( "texture.jpg" ) ), f );

Vector v = new Vector();
v.addElement("alice");
v.addElement("bob");

lb.setList(v);
lb.addItemListener( new ItemStatePrinter() );
f.show();
}

}
