package com.lanrizo.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.ImageObserver;

/**
 * Panel whose background is its texture image, tiled from the top left corner.
 */
public class TexturePanel extends Panel {
    protected ImageObserver observer;
    protected Image texture;

    public TexturePanel(ImageObserver io, Image texture) {
        super();
        this.observer = io;
        this.texture = texture;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int w = (texture == null) ? -1 : texture.getWidth(observer);
        int h = (texture == null) ? -1 : texture.getHeight(observer);
        // An image that is not loaded yet has no size: the next repaint tiles it.
        if (w > 0 && h > 0)
            for (int y = 0; y < d.height; y += h)
                for (int x = 0; x < d.width; x += w)
                    g.drawImage(texture, x, y, observer);
        // The lightweight children (Text, Picture) are painted by the container.
        super.paint(g);
    }
}
