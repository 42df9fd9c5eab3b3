/*
 * Window holding the search view; closing it only hides it, so it can be shown again.
 */
package com.lanrizo.sitesearch.lib;

import java.awt.Event;
import java.awt.Frame;

public class TargetFrame extends Frame {
  public TargetFrame(String title) {
    super(title);
  }

  public boolean handleEvent(Event e) {
    if (e.id == Event.WINDOW_DESTROY) {
      hide();
      return true;
    }
    return false;
  }

}
