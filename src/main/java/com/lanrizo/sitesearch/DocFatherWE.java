/*
 * Applet entry point that passes itself to a DocFatherPanel as its parameter source, initialises
 * it, then adds and starts it in the centre.
 */
package com.lanrizo.sitesearch;

import java.applet.Applet;
import java.awt.BorderLayout;

public class DocFatherWE extends Applet implements DocFatherWrapper {
  DocFatherPanel dfp;

  public void init() {
    dfp = new DocFatherPanel(this);
    dfp.init();
  }

  public void start() {
    setLayout(new BorderLayout());
    add("Center", dfp);
    dfp.start();
  }

  public void stop() {
    dfp.stop();
  }
}
