/*
 * Shows a single image on a white canvas, either stretched to the canvas size or centred at its
 * natural size. The size queries go through io, which is the canvas itself when built without an
 * observer; until the width is known, the canvas reports placeholder sizes and draws nothing.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class Picture extends Canvas
{
    public static final boolean FIT_SIZE = true;
    
    public static final boolean NORM_SIZE = false;


    Image Img;
    ImageObserver io;
    boolean fitSize;
    
    Dimension dimension = new Dimension();


    public Picture(ImageObserver io,Image img,boolean fitsize)
    {
        Img = img;
        this.io = io;
        fitSize = fitsize;
        setBackground(Color.white);
    }
    

    public Picture(Image img,boolean fitsize)
    {
        this(null,img,fitsize);
        // An instance cannot be passed in the this(...) call, so the canvas becomes its own
        // observer afterwards, and then loading starts.
        this.io = this;
        prepareImage(img,this);
    }
    

    /**
     * Records reported dimensions and resizes and repaints; each case fires only when info is
     * exactly that flag.
     */
    public boolean imageUpdate(Image img,int info,int x,int y,int width,int height)
    {
        switch(info)
        {
        case ImageObserver.ALLBITS:
        case ImageObserver.FRAMEBITS:
            dimension.width = width;
            dimension.height = height;
            resize(dimension);
            repaint();
            break;

        case ImageObserver.SOMEBITS:
            repaint();
            break;

        case ImageObserver.HEIGHT:
            dimension.height = height;
            if(dimension.width + dimension.height != -2)
                resize(dimension);
            break;

        case ImageObserver.WIDTH:
            dimension.width = width;
            if(dimension.width + dimension.height != -2)
                resize(dimension);
            break;
        }
        return true;
    }
    

    /**
     * Calls paint directly, without the default background fill, so areas the image does not cover
     * keep what was there before.
     */
    public void update(Graphics g)
    {
        paint(g);
    }
    

    public Dimension minimumSize()
    {
      // Uses 50x10 before the width is known, and the real image size after.
      if(Img.getWidth(io) == -1) return new Dimension(50,10);
           else
             return new Dimension(Img.getWidth(io),Img.getHeight(io));
    }
    

    public Dimension preferredSize()
    {
      if(Img.getWidth(io) == -1) return new Dimension(50,50);
           else
             return new Dimension(Img.getWidth(io),Img.getHeight(io));
    }
    

    public void paint(Graphics g)
    {
        // A width of -1 means the image is not loaded yet, so nothing is drawn.
        if(Img.getWidth(io) > -1)
          {
            Dimension d = size(); int w=0, h=0;
            
            if(fitSize == FIT_SIZE) g.drawImage(Img,0,0,d.width,d.height,this);
            else
              {
               // Centres only along the dimension where the image is smaller; for example, an
               // image 40 wide on a canvas 100 wide gives w = 30, while a larger image stays at 0.
               if(Img.getWidth(io) < d.width) w = (d.width-Img.getWidth(io))/2;
               if(Img.getHeight(io) < d.height) h = (d.height-Img.getHeight(io))/2;
               g.drawImage(Img,w,h,this);
              }
          }
    }
    
}
