/*
 * A panel filled by Util.drawTexture. The category indexes Util.colors: opaque white tiles the
 * texture from offset, and any other colour fills solid.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Graphics;
import java.awt.Panel;

public class TexturePanel extends Panel {
    private int category;
    private int offset;

    public TexturePanel(int backgroundColor) {
        this(backgroundColor, 0);
    }

    public TexturePanel(int backgroundColor, int horVerOffset) {
        super();
        this.category = backgroundColor;
        this.offset = horVerOffset;
    }

    public void paint(Graphics g) {
        Util.drawTexture(g, size(), category, offset);
    }
}
