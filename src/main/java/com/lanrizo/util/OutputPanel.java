/*
 * PrintStream writing into a PrintStreamPanel; getPanel reaches it through the inherited out
 * field, and showAsFrame puts that panel in a new 200 by 200 frame and shows it.
 */
package com.lanrizo.util;

import java.awt.Frame;
import java.awt.Panel;
import java.io.PrintStream;

public class OutputPanel
    extends PrintStream {

  public OutputPanel() {
    super(new PrintStreamPanel());
  }

  public Panel getPanel() {
    return ( (PrintStreamPanel) out).getPanel();
  }

  public void showAsFrame(String title) {
    Frame f = new Frame(title);
    f.setSize(200, 200);
    f.add("Center", getPanel());
    f.show();
  }

}
