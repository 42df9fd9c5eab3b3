/*
 * A scrollable list of strings painted onto a panel, with a vertical and a horizontal scrollbar
 * placed by hand. The vertical value is the index of the top visible row, and the horizontal value
 * is the number of leading characters cut from every row. setUpdateMode(true) suppresses paint and
 * repaint so a caller can clear and refill the list in one batch; turning it off repaints. A mouse
 * click selects a row and posts LIST_SELECT, whose argument is the row's string only on a quick
 * second click on the same row.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

public class StringList extends Panel {
    private Vector items = new Vector();
    private Scrollbar scrollerH, scrollerV;
    private boolean colorizefcc = false;
    /**
     * The lowercased first letter of the last row painted. It is not reset between paints, so the
     * first row of a paint is compared with the last row of the paint before.
     */
    private char lastFirst = 'Z';
    private int selected = -1;
    private boolean updateMode = false;
    private long lastClickTime;
    private long lastClickRow = -1;

    public StringList() {
        scrollerH = new Scrollbar(Scrollbar.HORIZONTAL);
        scrollerH.setValues(scrollerH.getValue(), 10, 0, 0);
        scrollerH.setBackground(Util.colors[6]);
        scrollerV = new Scrollbar(Scrollbar.VERTICAL);
        scrollerV.setValues(scrollerV.getValue(), 10, 0, 0);
        scrollerV.setBackground(Util.colors[6]);
        setLayout(null);
        add(scrollerV);
        add(scrollerH);
    }

    public void repaint() {
        if (updateMode) return;
        super.repaint();
    }

    public void paint(Graphics g) {
        if (updateMode) return;
        super.paint(g);
        Dimension dim = size();
        // The scrollbars are repositioned on every paint, so they follow any resize of the panel.
        scrollerV.reshape(dim.width - 15, 0, 15, dim.height);
        scrollerH.reshape(0, dim.height - 15, dim.width - 15, 15);
        Util.drawTexture(g, dim, 5);
        drawFrame(g);
        int maxStrWidth = 0;
        int fontHeight = getFontHeight(g);
        g.setColor(Util.colors[1]);
        int begin = scrollerV.getValue();
        Dimension d = size();
        // Rows stop at the number of whole lines that fit or at the end of the items, whichever
        // comes first.
        for (int i = 0; (i < getMaxLines()) && (i + begin < items.size()); i++) {
            String item = (String) items.elementAt(i + begin);
            int w = getStringWidth(g, item);
            if (w > maxStrWidth) maxStrWidth = w;
            if (i + begin == selected) {
                drawMarkedLine(g, i, item);
            } else {
                int X = 4;
                if (item.length() > 0) {
                    // With colouring on and no horizontal scroll, only the first row of each run
                    // sharing a first letter gets that letter in bold colors[8]. The letter is
                    // then cut from item and the rest is drawn after it.
                    if ((colorizefcc) && (scrollerH.getValue() == 0)) {
                        if (Character.toLowerCase(item.charAt(0)) != lastFirst) {
                            Font f = g.getFont();
                            g.setFont(new Font(f.getFamily(), f.getStyle() | Font.BOLD, f.getSize()));//--Bold
                            g.setColor(Util.colors[8]);
                            g.drawString(String.valueOf(item.charAt(0)), X, (i + 1) * fontHeight);
                            lastFirst = Character.toLowerCase(item.charAt(0));
                            X += getStringWidth(g, String.valueOf(item.charAt(0)));
                            item = item.substring(1);
                            g.setColor(Util.colors[1]);
                            g.setFont(f);
                        }
                    }
                }
                // Rows no longer than the horizontal offset draw nothing; with offset 3, "abcd"
                // shows "d".
                if (item.length() > scrollerH.getValue())
                    g.drawString(item.substring(scrollerH.getValue()), X, (i + 1) * fontHeight);
            }
        }
        // The last horizontal value is in 'x'-widths; the maximum adds the visible amount 10, which
        // AWT takes off it. For example, widest 300, scrollbar 15, panel 250, 'x' 6: the last value
        // is (300+15-250)/6+1 = 11 and the maximum 21.
        int max = (maxStrWidth + (scrollerV.size().width) - d.width) / (getStringWidth(g, String.valueOf('x'))) + 1 + 10;
        // Setting values only when the maximum changes keeps the current scroll position.
        if (max != scrollerH.getMaximum()) {
            scrollerH.setValues(scrollerH.getValue(), 10, 0, max);
        }
    }

    /**
     * Scrolls and clamps only when s lies outside the view. Below the top, s becomes at least 0
     * and the new top row; more than getMaxLines past the top, it becomes at most the last index
     * and the new top row. With top 10, 8 lines and 30 items, s 25 makes row 25 the top. Inside
     * the view, s is kept as given, which may be past the last index.
     */
    public void setSelected(int s, boolean sendEvent) {
        selected = s;
        if (selected < scrollerV.getValue()) {
            if (selected < 0) selected = 0;
            scrollerV.setValue(selected);
        } else {
            if (selected > scrollerV.getValue() + getMaxLines()) {
                if (selected >= items.size()) selected = items.size() - 1;
                scrollerV.setValue(selected);
            }
        }
        repaint();
        // Posted with a fresh Object argument, never the string.
        if (sendEvent) postEvent(new Event(this, Event.LIST_SELECT, new Object()));
    }

    public void select(int i) {
        setSelected(i, true);
    }

    public void addItem(String str) {
        items.addElement(str);
        // The last vertical value is the last item index; the maximum adds the visible amount 10.
        scrollerV.setValues(scrollerV.getValue(), 10, 0, items.size() - 1 + 10);
        repaint();
    }

    public void clear() {
        // Selection returns to -1, so getSelectedItem gives null until a row is selected.
        items = new Vector();
        selected = -1;
        scrollerV.setValues(scrollerV.getValue(), 10, 0, 0);
        repaint();
    }

    public void setColorFirstChar(boolean colorize) {
        colorizefcc = colorize;
    }

    public void setUpdateMode(boolean setOn) {
        updateMode = setOn;
        repaint();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setScrollerHVisible(boolean visible) {
        if (visible) scrollerH.show(); else scrollerH.hide();
    }

    public void setScrollerVVisible(boolean visible) {
        if (visible) scrollerV.show(); else scrollerV.hide();
    }

    public String getSelectedItem() {
        if ((selected != -1) && (selected < items.size())) return (String) items.elementAt(selected);
        return null;
    }

    public boolean handleEvent(Event evt) {
        // The target test binds only to the line scrolls, so page and absolute scrolls from either
        // scrollbar match here. The next branch is reached only by horizontal line scrolls.
        // Painting reads the scrollbar values, so a repaint is all a scroll needs.
        if (((evt.target == scrollerV) && ((evt.id == Event.SCROLL_LINE_UP) || (evt.id == Event.SCROLL_LINE_DOWN)))||
                (evt.id == Event.SCROLL_PAGE_UP) || (evt.id == Event.SCROLL_PAGE_DOWN) ||
                (evt.id == Event.SCROLL_ABSOLUTE)) {
            repaint();
            return true;
        }
        if (((evt.target == scrollerH) && ((evt.id == Event.SCROLL_LINE_UP) || (evt.id == Event.SCROLL_LINE_DOWN)))||
                (evt.id == Event.SCROLL_PAGE_UP) || (evt.id == Event.SCROLL_PAGE_DOWN) ||
                (evt.id == Event.SCROLL_ABSOLUTE)) {
            repaint();
            return true;
        }
        if ((evt.target == this) && (evt.id == Event.MOUSE_DOWN)) {
            long actTime = System.currentTimeMillis();
            // The clicked row is y divided by the font height; with height 15, y 37 is row 2, so
            // with top 10 item 12 is selected.
            int row = evt.y / getFontHeight(getGraphics());
            setSelected(scrollerV.getValue() + row, false);
            Object useObject = new Object();
            // A second click on the same row within 250 ms of the stored click carries the
            // selected string, and that click does not renew the stored time. Any other click
            // stores its time and row and carries a plain Object.
            if (((actTime - lastClickTime) < 250)&&(lastClickRow==row)) {
                if ((selected > -1) && (selected < items.size())) useObject = (String) items.elementAt(selected);
            } else {
                lastClickTime = System.currentTimeMillis();
                lastClickRow = row;
            }
            postEvent(new Event(this, Event.LIST_SELECT, useObject));
            return true;
        }
        return super.handleEvent(evt);
    }

    public int getMaxLines() {
        // Counts whole lines over the full panel height, including the horizontal scrollbar area;
        // 200 pixels with a 15-pixel font give 13.
        return size().height / getFontHeight(getGraphics());
    }

    private int getFontWidth(Graphics g) {
        return g.getFontMetrics().getMaxAdvance();
    }

    private int getFontHeight(Graphics g) {
        return g.getFontMetrics().getHeight();
    }

    private int getStringWidth(Graphics g, String str) {
        FontMetrics fm = g.getFontMetrics();
        return fm.stringWidth(str);
    }

    private void drawFrame(Graphics g) {
        Dimension panelSize = size();
        g.setColor(Color.darkGray);
        g.drawLine(0, panelSize.height - 1, 0, 0);
        g.drawLine(0, 0, panelSize.width - 1, 0);
        g.setColor(Color.white);
        g.drawLine(panelSize.width - 1, 0, panelSize.width - 1, panelSize.height - 1);
        g.drawLine(panelSize.width - 1, panelSize.height - 1, 0, panelSize.height - 1);
    }

    private void drawMarkedLine(Graphics g, int line, String text) {
        Dimension panelSize = size();
        g.setColor(Util.colors[2]);
        int fontHeight = getFontHeight(g);
        int fontDescent = g.getFontMetrics().getDescent();
        // The band runs from the previous row's baseline plus descent to this row's baseline plus
        // descent, covering text drawn at baseline (line+1)*fontHeight.
        g.fillRect(2, line * fontHeight + fontDescent, panelSize.width - 4, fontHeight);
        g.setColor(Color.white);
        if (text.length() > scrollerH.getValue())
            g.drawString(text.substring(scrollerH.getValue()), 4, (line + 1) * fontHeight);
        g.setColor(Util.colors[1]);//restore text color
        if (text.length() > 0) {
            // The selected row never colours its first letter but still records it, so the next
            // row is compared with it.
            if (Character.toLowerCase(text.charAt(0)) != lastFirst) {
                lastFirst = Character.toLowerCase(text.charAt(0));
            }
        }
    }
}
