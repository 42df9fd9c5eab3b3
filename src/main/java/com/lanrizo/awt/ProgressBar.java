/*
 * Draws a horizontal bar whose filled part, from the left, is Progress divided by Maximum times
 * the width, with a percentage caption. The setters recompute progressWidth and the caption from
 * the current size. Size changes also drop the cached offscreen image, so the next paint creates
 * one at the new size. paint draws into that image and then copies it to the screen, so the
 * caption shows in the bar colour over the empty part and in the background colour over the filled
 * part.
 */
package com.lanrizo.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
* a progress bar, that is a box with one color for completed amount
*/
public class ProgressBar extends Canvas {

    float Progress                  = 0.0f;
    float Minimum                   = 0.0f;
    float Maximum                   = 100.0f;
    /**
     * Pixel width of the filled part, cached from the last setter or resize.
     */
    int   progressWidth             = 0;
    /**
     * Offscreen buffer; it is null until the first paint and again after each resize.
     */
    Image img                       = null;
    String percentString            = "% completed" ;
    Color barColor                  = Color.blue;
    Color frameColor                = Color.black;
    Color Background                = Color.white;


/**
* set maximum, minimum and initial value
* @param minimum  minimum
* @param maximum  maximum
* @param progress initial value
*/
  public void set(float minimum, float maximum, float progress) {
    Maximum        = maximum;
    Minimum        = minimum;
    Progress       = progress;
    Dimension d  = getSize();
    // Progress 30 with maximum 100 on a width of 200 gives 60 pixels and "30 % completed". minimum
    // is stored but does not enter these formulas.
    progressWidth  = (int) (Progress/Maximum*d.width);
    percentString =  Integer.toString((int) (Progress/Maximum*100))+" % completed";
    repaint();
    validate();
  }


/**
* Sets the background color.
* @param color new background color
*/
  public void setBackground(Color color) {
      // Stores the colour only in the own field, which paint uses for the empty part and for the
      // caption over the bar.
      Background=color;
  }


/**
* @return current background color
*/
  public Color getBackground() {
      return Background;
  }

  public ProgressBar() {
  }


  public ProgressBar(float minimum, float maximum) {
    Minimum        = minimum;
    Maximum        = maximum;
    // Calls the overriding setBackground, so it sets only the own field.
    setBackground(Color.white);
  }


  public void setFrameColor(Color color) {
    frameColor=color;
  }


  public Color getFrameColor(){
    return frameColor;
  }


  public void paint(Graphics g) {
    Dimension d  = getSize();
    if (img==null)
        img=createImage(d.width,d.height);
    Graphics bg= img.getGraphics();
    FontMetrics fm = bg.getFontMetrics();
    // sx centres the caption horizontally; sy puts its baseline at mid-height plus the font's
    // maximum descent.
    int sx= (d.width-fm.stringWidth(percentString))/2,
        sy= d.height/2+fm.getMaxDescent();

     // The steps run in order: clear the empty part, draw the caption, fill the bar over the
     // caption's left side, frame the box, then clip to the filled area and redraw the caption in
     // the background colour so it stays readable on the bar.
     bg.setColor(Background);
     bg.fillRect(progressWidth,0,d.width-progressWidth,d.height);
     bg.setColor(barColor);
     bg.drawString(percentString, sx,sy);
     bg.fillRect(0,0,progressWidth,d.height);
     bg.setColor(frameColor) ;
     bg.drawRect(0,0,d.width,d.height);
     bg.setClip(0,0,progressWidth,d.height);
     bg.setColor(Background);
     bg.drawString(percentString, sx,sy);
    g.drawImage(img,0,0,this);
    // Disposes only the offscreen graphics; the image stays cached for the next paint.
    bg.dispose();
  }

  /**
  * calls paint without clearing first
  */
  public void update(Graphics g) {
      // paint fills both the empty and the filled areas itself, so no separate clear is needed.
      paint(g) ;
  }


  /**
  * set maximum
  */
  public void setMaximum(float maximum) {
    Maximum        = maximum;
    Dimension d  = getSize();
    // Recomputes the values but does not repaint; they show at the next paint.
    progressWidth  = (int) (Progress/Maximum*d.width);
    percentString =  Integer.toString((int) (Progress/Maximum*100))+" % completed";
  }



  /**
  * set progress
  */
  public void setProgress(float progress) {
    Progress       = progress;
    Dimension d  = getSize();
    // Uses the new value with the current maximum and width.
    progressWidth  = (int) (progress/Maximum*d.width);
    percentString =  Integer.toString((int) (Progress/Maximum*100))+" % completed";
    repaint();
    validate();
  }


  public Dimension getMinimumSize() {
      return new Dimension(50,10);
  }


  public void setSize(int width, int height) {
      super.setSize(width,height);
      progressWidth  = (int) (Progress/Maximum*getSize().width);
      // After a resize the caption becomes "N %" without the word completed, until a setter
      // rebuilds it.
      percentString = Integer.toString((int) (Progress/Maximum*100))+" %";
      img = null;
  }


  public Dimension getPreferredSize() {
      return new Dimension(200,20);
  }


  /**
  * set bounds -> set progress
  */
  public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x,y,width,height);
      // Same recomputation as setSize, because layouts may resize through setBounds.
      progressWidth  = (int) (Progress/Maximum*getSize().width);
      percentString = Integer.toString((int) (Progress/Maximum*100))+" %";
      img = null;
  }


  public void setForeground(Color c) {
    // Sets the bar colour.
    barColor=c;
  }


  public void setBarColor(Color color) {
    barColor=color;
  }


  public Color getBarColor() {
      return barColor;
  }


  public void setText(String s) {
    // This caption stays until the next setter or resize rebuilds it.
    percentString=s;
    repaint();
  }

  public String getText(){
    return percentString;
  }

}// end of class
