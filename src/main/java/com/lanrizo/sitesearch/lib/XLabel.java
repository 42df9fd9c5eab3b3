package com.lanrizo.sitesearch.lib;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Label that paints a texture or uses the big area color
 *
 */

public class XLabel extends TexturePanel {
    private String label;

    public XLabel(String txt, int category) {
        super(category);
        label = txt;
    }

    public Dimension preferredSize() {
        // 2 pixels of space left/right of the label
        return new Dimension(getFontMetrics(getFont()).stringWidth(label) + 2 * 2, getFontMetrics(getFont()).getHeight() + 5);
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setFont(Util.font);
        g.setColor(Util.colors[1]);
        // Baseline, e.g. height 30 and font height 14 give (15+14+2)/2 = 15.
        g.drawString(label, 2, (size().height / 2 + getFontMetrics(getFont()).getHeight() + 2) / 2);
    }
}
