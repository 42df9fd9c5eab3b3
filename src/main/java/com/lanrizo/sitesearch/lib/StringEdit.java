/*
 * A text entry field painted by hand. An invisible, zero-size TextField child holds the text,
 * selection and keyboard focus. This panel draws a sunken frame, the characters one at a time with
 * the selection highlighted, and an XOR caret. Each incoming event is copied to the optional
 * listener with this panel as target, then passed to the hidden field, whose result is returned.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.TextField;

public class StringEdit extends TexturePanel {
    private Component listener;
    private TextField textField;
    private boolean focused = false;

    protected boolean cursorVisible = false;
    public CursorThread cursorThread;

    public StringEdit(int backgroundColor) {
        this(null, backgroundColor);
    }

    public StringEdit(Component listener, int backgroundColor) {
        super(backgroundColor);
        this.listener = listener;
        textField = new TextField();
        setLayout(null);
        // Zero size keeps the field off screen while, enabled and shown, it can still take focus
        // and receive keys.
        textField.reshape(0, 0, 0, 0);
        textField.enable();
        textField.show();
        add(textField);
    }

    public void paint(Graphics g) {

        super.paint(g);
        drawFrame(g);
        getFontHeight(g);
        g.setColor(Util.colors[1]);
        drawLine(g);
        // The background was just repainted over any old caret, so the flag is reset; showCursor
        // then draws the caret and sets it back to true.
        cursorVisible = false;
        showCursor(g);
    }

    public boolean handleEvent(Event evt) {
        // Created on the first event of any kind and started only once.
        if (cursorThread == null) {
            cursorThread = new CursorThread(this);
            cursorThread.start();
        }
        if (evt.id == Event.GOT_FOCUS) {
            focused = true;
        }
        if (evt.id == Event.LOST_FOCUS) {
            focused = false;
        }
        // Any event but a mouse move may change text, selection or focus, so the panel repaints.
        if (evt.id != Event.MOUSE_MOVE) repaint();
        if (listener != null) listener.handleEvent(new Event(this, evt.id, evt.arg));
        // Entering or pressing on the panel gives focus to the hidden field so typing reaches it.
        if ((evt.id == Event.MOUSE_ENTER) || (evt.id == Event.MOUSE_DOWN)) textField.requestFocus();
        return textField.handleEvent(new Event(textField, evt.id, evt.arg));
    }

    public Dimension minimumSize() {
        // One line of the current font plus 6 pixels; a font height of 15 gives 70 by 21.
        return new Dimension(70, getFontHeight(getGraphics()) + 6);
    }

    public Dimension preferredSize() {
        return minimumSize();
    }

    public String getText() {
        return textField.getText();
    }

    private int getStringWidth(Graphics g, String str) {
        if (str == null) return 0;
        FontMetrics fm = g.getFontMetrics();
        return fm.stringWidth(str);
    }

    private int getFontWidth(Graphics g) {
        return g.getFontMetrics().getMaxAdvance();
    }

    private int getFontHeight(Graphics g) {
        return g.getFontMetrics().getHeight();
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

    protected void showCursor(Graphics g) {
        int left = textField.getSelectionStart();
        textField.getSelectionEnd();
        // The caret goes after the text before the selection start, 4 pixels in; with start 2 and
        // "ab" 14 pixels wide it is drawn at x 18. XOR mode means drawing it twice at one spot
        // erases it.
        int cursorPosition = 4 + getStringWidth(g, textField.getText().substring(0, left));
        g.setColor(Color.white);
        g.setXORMode(Color.blue);
        g.drawLine(cursorPosition, 3, cursorPosition, size().height - 3);
        cursorVisible = !cursorVisible;
    }

    private void drawLine(Graphics g) {
        String text = textField.getText();
        int left = textField.getSelectionStart();
        int right = textField.getSelectionEnd();
        g.setColor(Util.colors[1]);
        // Each character's x is 3 plus the width of the text before it. Indexes from the selection
        // start up to the end get a dark fill and white text, and at the end index the colour
        // turns black; for "abcd" selected 1 to 3, b and c are highlighted and d is black.
        for (int n = 0; n < text.length(); n++) {
            int charLocation = 3 + getStringWidth(g, text.substring(0, n));
            if ((n >= left )&&(n<right)) {
                g.setColor(new Color(49,49,99));
                g.fillRect(charLocation, 2, getStringWidth(g, text.substring(n, n + 1)), size().height - 4);
                g.setColor(Color.white);
            }
            if ((n == right)&&(n!=left)) {
                g.setColor(Color.black);
                g.setPaintMode();
            }
            g.drawString(text.substring(n, n + 1), charLocation, getFontHeight(g));//bottom
        }
    }

}
