/*
 * Shows an Image in a component, either stretched to the component's size or drawn at its natural
 * size and centred. Loading is asynchronous: imageUpdate receives width, height and pixel
 * notifications, resizes the component to the image plus insets, and repaints. paint,
 * getMinimumSize and getPreferredSize ask the image for its size through the observer io and fall
 * back to fixed sizes while it is unknown. The two-argument constructor makes the component its
 * own observer and starts loading with prepareImage.
 */
package com.lanrizo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.ImageObserver;

/**
*    displays an Image. (Like a Label can only display text)
*/
public class Picture extends Component {

    /**
     * Values for the fitsize constructor argument: FIT_SIZE stretches the image to the component,
     * NORM_SIZE keeps its own size.
     */
    public final static boolean FIT_SIZE           = true;
    public final static boolean NORM_SIZE          = false;

    Image Img=null;
    /**
     * Observer passed to getWidth and getHeight. The three-argument constructor takes it from the
     * caller.
     */
    ImageObserver io = null;
    boolean fitSize;
    /**
     * Collects the width and the height from separate WIDTH and HEIGHT notifications; both start
     * at 0.
     */
    Dimension dimension = new Dimension();
    Insets insets = new Insets(0,0,0,0);

    public Insets getInsets() {
    return insets;
    }

    public void setInsets(Insets i) {
    insets = i;
    invalidate();
    repaint();
    }


     public Picture(ImageObserver io, Image img,boolean fitsize){
    Img = img;
    this.io = io;
    fitSize = fitsize;
    setBackground(Color.white);
  }


  public Picture(Image img,boolean fitsize) {
    this(null,img,fitsize);
    // Set after this(...), because an explicit constructor call cannot pass this as an argument.
    io = this;
    prepareImage(img,this);
  }


  public void paint(Graphics g) {
    // getWidth reports -1 until the width is known, and nothing is drawn before then or without
    // an image.
    if (Img!=null && Img.getWidth(io)>-1) {
    Dimension d= getSize();
        if (fitSize) {
            g.drawImage(Img,0,0, d.width,d.height, this );
        } else {
        int w= 0,h= 0 ;

            // Offsets centre the image only along an axis where it is smaller than the component:
            // a 60-pixel-wide image in a width of 100 starts at x 20, while a wider image starts
            // at 0 and is clipped.
            if (Img.getWidth(io)<d.width)
        w= (d.width-Img.getWidth(io))/2;

            if (Img.getHeight(io)<d.height)
        h= (d.height-Img.getHeight(io))/2;

            g.drawImage(Img,w,h, this );
        }
    }
  }


  public boolean imageUpdate(Image img, int info,int x,int y, int width, int height) {
    // info is compared as a whole value, so a call that carries several flags at once falls to
    // default.
    switch( info ) {
     case WIDTH:
        dimension.width= width+insets.left+insets.right;
        if (dimension.width+dimension.height!=-2)
        setSize(dimension);
        break;
    case HEIGHT:
        dimension.height= height+insets.bottom+insets.top;
        if (dimension.width+dimension.height!=-2)
        setSize(dimension);
        break;
    case SOMEBITS:
        repaint();
        break;
     case FRAMEBITS:
     case ALLBITS:
        dimension.width= width+insets.left+insets.right;
        dimension.height= height+insets.bottom+insets.top;
        // FRAMEBITS and ALLBITS set both sides from the reported size at once and repaint.
        setSize(dimension);
        repaint();
        break;
     default:
        break;
    }
    // Returning true asks the image to keep sending notifications.
    return true;
  }



  public void update(Graphics g) {
    // Repaints go straight to paint.
    paint(g);
  }




  public Dimension getMinimumSize() {
    if (Img==null) {
        return new Dimension(20,20);
    } else if (Img.getWidth(io)==-1) {
        // Placeholder size while the image width is not yet known.
        return new Dimension(50,10);
    } else {
        return new Dimension(Img.getWidth(io)+insets.left+insets.right,
       Img.getHeight(io)+insets.bottom+insets.top);
    }
    }





  public void setImage(Image img) {
    // Only stores the image; the next paint or size query uses it.
    Img=img;
  }


  public void setSize(int width,int height) {
      // Invalidates and repaints so the enclosing layout and the screen pick up the new size.
      super.setSize(width,height);
      invalidate();
      repaint();
  }


    public Dimension getPreferredSize() {
    if (Img==null) {
        return new Dimension(20,20);
    } else if (Img.getWidth(io)==-1) {
        return new Dimension(50,50);
    } else {
        return new Dimension(Img.getWidth(io)+insets.left+insets.right,
       Img.getHeight(io)+insets.bottom+insets.top);
    }
    }


    public void setBounds(int x,int y,int width,int height) {
    super.setBounds(x,y,width,height);
    }


}
