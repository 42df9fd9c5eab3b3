/*
 * Prints each item state change event to standard output using the event's string form.
 */
package com.lanrizo.awt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStatePrinter implements ItemListener {
  public void itemStateChanged (ItemEvent ie) {
    System.out.println ("itemStateChanged : "+ie.toString());
  }
}
