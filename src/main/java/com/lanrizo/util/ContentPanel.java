/*
 * Builds an AWT panel with a Courier text area filling the centre and a blue, left-aligned strip
 * below it holding a Clear button; handleEvent, in the AWT 1.0 event model, empties the text area
 * when that button fires and hands every other event to Panel.
 */
package com.lanrizo.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextArea;

class ContentPanel extends Panel {
  TextArea ta;

  public ContentPanel() {
    setLayout(new BorderLayout());

    ta = new TextArea();
    ta.setFont(new Font("Courier", Font.PLAIN, 14));
    add("Center", ta);

    Panel south = new Panel();
    south.setLayout(new FlowLayout(FlowLayout.LEFT));
    south.setBackground(Color.blue.brighter());
    south.add(new Button("Clear"));

    add("South", south);
  }

  public boolean handleEvent(Event evt) {
    if (evt.id == Event.ACTION_EVENT && evt.arg.toString().equals("Clear")) {
      ta.setText("");
      return true;
    }
    return super.handleEvent(evt);
  }

}
