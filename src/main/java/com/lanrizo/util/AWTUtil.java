package com.lanrizo.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Date;

/**
 * Utility Klasse, die den Umgang mit dem AWT-Paket erleichtern soll.
 */
public class AWTUtil
{
    /**
     * Both bounds are inclusive; when von is greater than bis the result is always false.
     */
    public final static boolean between(int i, int von, int bis){return i >= von && i <= bis;}

    /**
     * Zentriert das Window wnd auf einen bestimmten Frame parent.
     * @param parent die Grundlage der Zentrierung.
     * @param wnd das zu zentrierende Fenster.
     */
    public static final void centerWindow(Frame parent, Window wnd)
    {
        //Größe Window plus einigen Pixel Rand.
        Dimension d = wnd.getSize();
        // The enlarged size is also applied to the window below, so each call makes it 10 pixels
        // wider and taller.
        d.width += 10; d.height += 10;
        //Rectangle der Parent Komponente bzw. der des Monitors.
        Rectangle pp;
        // A null parent centres on the whole screen, which the one-argument overload relies on.
        if (parent == null)
        {
            Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
            pp = new Rectangle(0,0,ss.width,ss.height);
        }
        else
            pp = parent.getBounds();
        //Würde das Fenster links oder oben herausragen, wird stattdessen auf den Bildschirm zentriert.
        if ((pp.x + (pp.width - d.width)/2) < 0 || (pp.y + (pp.height - d.height)/2) < 0)
        {
            // Integer division truncates toward zero, so a parent at x 0 and width 200 with a
            // 400-wide window (410 after the margin) gives -105 and falls back here to the screen.
            Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
            pp = new Rectangle(0,0,ss.width,ss.height);
        }
        // Worked example: parent bounds 100, 50, 800, 600 and a 300 by 200 window give 310 by 210
        // at x 345, y 245. reshape is the deprecated form of setBounds.
        wnd.reshape(pp.x + (pp.width - d.width)/2, pp.y + (pp.height - d.height)/2, d.width, d.height);
    }

    /**
     * Zentriert das Window wnd auf dem Bildschirm.
     * @param wnd das zu zentrierende Fenster.
     */
    public static final void centerWindow(Window wnd){centerWindow(null, wnd);}

    /**
     * Erzeugt ein Panel mit einem BorderLayout und Komponenenten in den bestimmten Utensilien constraint.
     * @param constraint Wo kommen die Komponenten hin. Letztlich bedeuted dies eines der Namen Center, West etc.
     * @param c Die Komponenten.
     * @return Ein Panel mit einem BorderLayout.
     */
    public final static Panel createBorderPanel(String[] constraint, Component[] c)
    {
        // constraint must have at least as many entries as c, or the loop throws
        // ArrayIndexOutOfBoundsException; extra entries are ignored. Under BorderLayout a later
        // component with the same constraint replaces the earlier one.
        Panel p = new Panel();
        p.setLayout(new BorderLayout());
        for(int i=0;i<c.length;i++){p.add(constraint[i],c[i]);}
        return p;
    }

    /**
     * Erzeugt ein Panel und legt die Komponenten c auf dem Panel ab. Default Umbruchslayout.
     * @param c die ablage Komponenten in der Reihenfolge, wie sie später hintereinander gelegt werden.
     * @return Ein Panel mit den Komponenten c.
     */
    public final static Panel createFlowPanel(Component[] c)
    {
        // The layout is left as Panel's default, a centred FlowLayout, so this matches the
        // alignment overload called with FlowLayout.CENTER.
        Panel p = new Panel();
        for(int i=0;i<c.length;i++){p.add(c[i]);}
        return p;
    }

    /**
     * Erzeuge ein Panel mit eineem Umbruchslayout und Komponenten c.
     * @param c Die Komponenten, die später hintereinander gelegt werden.
     * @param alignment Das Alignment verbatim weitergereicht an das FlowLayout.
     * @return Ein Panel mit einem Umbruchslayout und Komponenten c.
     */
    public final static Panel createFlowPanel(Component[] c, int alignment)
    {
        Panel p = new Panel();
        // alignment should be one of the FlowLayout constants such as LEFT, CENTER or RIGHT.
        p.setLayout(new FlowLayout(alignment));
        for(int i=0;i<c.length;i++){p.add(c[i]);}
        return p;
    }

    /**
     * Erzeuge ein Panel mit eineem Umbruchslayout und Komponenten c.
     * @param c Die Komponenten, die später hintereinander gelegt werden.
     * @return Ein Panel mit einem Umbruchslayout und Komponenten c.
     */
    public final static Panel createFlowPanel(Component[] c, int alignment, int hgap, int vgap)
    {
        Panel p = new Panel();
        // hgap and vgap are the pixel gaps between components and between rows.
        p.setLayout(new FlowLayout(alignment, hgap, vgap));
        for(int i=0;i<c.length;i++){p.add(c[i]);}
        return p;
    }

    /**
     * Builds a multi-line dump of an old-style AWT Event: a header with the event name, then one
     * tab-indented field per line, closed by "}". It is returned as a StringBuffer so callers can
     * append more.
     */
    public static final StringBuffer decodeEvent(Event e)
    {
        StringBuffer sb = new StringBuffer();

        switch(e.id)
        {
            //---------------------------
            //Fenster Ereignisse
            //---------------------------
            case Event.WINDOW_DESTROY:{sb.append("WINDOW_DESTROY {\n"); break;}
            case Event.WINDOW_EXPOSE:{sb.append("WINDOW_EXPOSE {\n"); break;}
            case Event.WINDOW_ICONIFY:{sb.append("WINDOW_ICONIFY {\n"); break;}
            case Event.WINDOW_DEICONIFY:{sb.append("WINDOW_DEICONIFY {\n"); break;}
            case Event.WINDOW_MOVED:{sb.append("WINDOW_MOVED {\n"); break;}
            //---------------------------
            //Tastatur Ereignisse
            //---------------------------
            case Event.KEY_PRESS:{sb.append("KEY_PRESS {\n"); break;}
            case Event.KEY_RELEASE:{sb.append("KEY_RELEASE {\n"); break;}
            case Event.KEY_ACTION:{sb.append("KEY_ACTION {\n"); break;}
            case Event.KEY_ACTION_RELEASE:{sb.append("KEY_ACTION_RELEASE {\n"); break;}
            //---------------------------
            //Maus Ereignisse.
            //---------------------------
            case Event.MOUSE_DOWN:{sb.append("MOUSE_DOWN {\n"); break;}
            case Event.MOUSE_UP:{sb.append("MOUSE_UP {\n"); break;}
            case Event.MOUSE_MOVE:{sb.append("MOUSE_MOVE {\n"); break;}
            case Event.MOUSE_ENTER:{sb.append("MOUSE_ENTER {\n"); break;}
            case Event.MOUSE_EXIT:{sb.append("MOUSE_EXIT {\n"); break;}
            case Event.MOUSE_DRAG:{sb.append("MOUSE_DRAG {\n"); break;}
            //---------------------------
            //Scroller Ereignisse
            //---------------------------
            case Event.SCROLL_LINE_UP:{sb.append("SCROLL_LINE_UP {\n"); break;}
            case Event.SCROLL_LINE_DOWN:{sb.append("SCROLL_LINE_DOWN {\n"); break;}
            case Event.SCROLL_PAGE_UP:{sb.append("SCROLL_PAGE_UP {\n"); break;}
            case Event.SCROLL_PAGE_DOWN:{sb.append("SCROLL_PAGE_DOWN {\n"); break;}
            case Event.SCROLL_ABSOLUTE:{sb.append("SCROLL_ABSOLUTE {\n"); break;}
            case Event.SCROLL_BEGIN:{sb.append("SCROLL_BEGIN {\n"); break;}
            case Event.SCROLL_END:{sb.append("SCROLL_END {\n"); break;}
            //---------------------------
            //Listen Ereignisse
            //---------------------------
            case Event.LIST_SELECT:{sb.append("LIST_SELECT {\n"); break;}
            case Event.LIST_DESELECT:{sb.append("LIST_DESELECT {\n"); break;}
            //---------------------------
            //Masken Ereignisse
            //---------------------------
            case Event.ACTION_EVENT:{sb.append("ACTION_EVENT {\n"); break;}
            case Event.LOAD_FILE:{sb.append("LOAD_FILE {\n"); break;}
            case Event.SAVE_FILE:{sb.append("SAVE_FILE {\n"); break;}
            case Event.GOT_FOCUS:{sb.append("GOT_FOCUS {\n"); break;}
            case Event.LOST_FOCUS:{sb.append("LOST_FOCUS {\n"); break;}
            // Unknown ids are appended right after the text with no space, e.g. id 999 gives
            // "unknown event id999 {".
            default: {sb.append("unknown event id").append(e.id).append(" {\n");}
        }
        // e.target must not be null, since its class name is read here.
        sb.append(new StringBuffer("\ttarget     : (").append(e.target.getClass().getName()).append(")\n").toString());
        sb.append(new StringBuffer("\tcursor     : ").append(e.x).append(", ").append(e.y).append("\n").toString());
        sb.append(new StringBuffer("\tmodifiers  : ").append(decodeModifiers(e)).append("\n").toString());
        sb.append(new StringBuffer("\tkey        : ").append(decodeKeyCode(e)).append("\n").toString());
        sb.append(new StringBuffer("\tclickCount : ").append(e.clickCount).append("\n").toString());
        // arg is shown with its class name in parentheses, or as the word null.
        sb.append(new StringBuffer("\targ        : ").append(e.arg != null ? new StringBuffer("( ").append(e.arg.getClass().getName()).append(") ").append(e.arg).toString() :"null").append("\n").toString());
        sb.append(new StringBuffer("\tnext event : ").append(e.evt).append("\n").toString());
        // when is read as milliseconds since the epoch and formatted in the default locale and
        // time zone.
        sb.append(new StringBuffer("\twhen       : ").append(new Date(e.when).toLocaleString()).append("\n").toString());
        sb.append("}\n");
        return sb;
    }

    /**
     * Gives the key's constant name, or its decimal value if unnamed, followed by the code cast to
     * a char, e.g. key 65 gives "65 = 'A'". Action keys such as Event.F1 still get their raw char
     * cast appended.
     */
    static final String decodeKeyCode(Event e)
    {
        String start;
        switch(e.key)
        {
            case Event.HOME: start = "Event.HOME"; break;
            case Event.END: start = "Event.END"; break;
            case Event.PGUP: start = "Event.PGUP"; break;
            case Event.PGDN: start = "Event.PGDN"; break;
            case Event.UP: start = "Event.UP"; break;
            case Event.DOWN: start = "Event.DOWN"; break;
            case Event.LEFT: start = "Event.LEFT"; break;
            case Event.RIGHT: start = "Event.RIGHT"; break;
            case '\b': start = "Event.BACK_SPACE"; break;
            case '\t': start = "Event.TAB"; break;
            case '\n': start = "Event.ENTER"; break;
            case Event.ESCAPE: start = "Event.ESCAPE"; break;
            case Event.DELETE: start = "Event.DELETE"; break;
            case Event.F1: start = "Event.F1"; break;
            case Event.F2: start = "Event.F2"; break;
            case Event.F3: start = "Event.F3"; break;
            case Event.F4: start = "Event.F4"; break;
            case Event.F5: start = "Event.F5"; break;
            case Event.F6: start = "Event.F6"; break;
            case Event.F7: start = "Event.F7"; break;
            case Event.F8: start = "Event.F8"; break;
            case Event.F9: start = "Event.F9"; break;
            case Event.F10: start = "Event.F10"; break;
            case Event.F11: start = "Event.F11"; break;
            case Event.F12: start = "Event.F12"; break;
            case Event.PRINT_SCREEN: start = "Event.PRINT_SCREEN"; break;
            case Event.SCROLL_LOCK: start = "Event.SCROLL_LOCK"; break;
            case Event.CAPS_LOCK: start = "Event.CAPS_LOCK"; break;
            case Event.NUM_LOCK: start = "Event.NUM_LOCK"; break;
            case Event.PAUSE: start = "Event.PAUSE"; break;
            case Event.INSERT: start = "Event.INSERT"; break;
            default: start= Integer.toString(e.key);
        }
        start = new StringBuffer(start).append(" = '").append((char)e.key).append("'").toString();
        return start;
    }

    /**
     * Lists the set modifier bits as constant names joined by " + ", always in the order SHIFT,
     * CTRL, META, ALT, and returns "0" when no bit is set. Shift plus Alt gives "Event.SHIFT_MASK
     * + Event.ALT_MASK".
     */
    static final String decodeModifiers(Event e)
    {
        String start = "";
        if (e.modifiers != 0)
        {
            if ((e.modifiers & e.SHIFT_MASK) > 0) start = new StringBuffer(start).append("Event.SHIFT_MASK + ").toString();
            if ((e.modifiers & e.CTRL_MASK) > 0) start = new StringBuffer(start).append("Event.CTRL_MASK + ").toString();
            if ((e.modifiers & e.META_MASK) > 0) start = new StringBuffer(start).append("Event.META_MASK + ").toString();
            if ((e.modifiers & e.ALT_MASK) > 0) start = new StringBuffer(start).append("Event.ALT_MASK + ").toString();
            // Drops the trailing " + " left by the last appended name.
            return start.substring(0, start.length()-3);
        }
        else return "0";
    }

    /**
     * The search begins at the parent, so c itself is never returned even if it is a Frame; the
     * result is null when no ancestor is a Frame.
     */
    public static final Frame getParentFrame(Component c)
    {
        Component parent = c.getParent();
        while(parent != null && !(parent instanceof Frame))
            parent = parent.getParent();
        return (Frame)parent;
    }

    /**
     * containerType is a fully qualified class name matched exactly, so subclasses of it do not
     * match; c itself is skipped and null means no match. An unknown class name surfaces as a
     * RuntimeException carrying only the message.
     */
    public static final Container getParentOfType(Component c, String containerType)
    {
        Container cp = c.getParent();
        try
        {
            Class containerClass = Class.forName(containerType);
            while(cp != null && !containerClass.equals(cp.getClass()))
                cp = cp.getParent();
            return cp;
        }catch(ClassNotFoundException ex){throw new RuntimeException(ex.getMessage());}
    }

    /**
     * Bounds are inclusive on all four sides.
     */
    public static final boolean inside(int x, int x_min, int x_max, int y, int y_min, int y_max){return x >= x_min && x <= x_max && y >= y_min && y <= y_max;}

    /**
     * Does nothing when c has no Frame ancestor; cursorType goes to the deprecated
     * Frame.setCursor(int).
     */
    public final static void setCursor(Component c, int cursorType)
    {
        Frame f = getParentFrame(c);
        if (f != null) f.setCursor(cursorType);
    }

    /**
     * Raises the nearest enclosing Window, not c itself, and does nothing when there is none.
     */
    public final static void toFront(Component c)
    {
        Component parent = c.getParent();
        while(parent != null && !(parent instanceof Window))
            parent = parent.getParent();
        if (parent != null && parent instanceof Window)
            ((Window)parent).toFront();
    }
}
