/*
 * Holds a title key and the site indexes that use it, as Integer objects; the index constructor
 * starts the list with one index.
 */
package com.lanrizo.sitesearch.parser;

import java.util.Vector;

public class TitleEntry extends ParsedEntry {

  public Vector sites = new Vector();

  public TitleEntry()
    {
      super("");
    }

  public TitleEntry(String key)
    {
      super(key);
    }

  public TitleEntry(String key, int index)
    {
      super(key);
      sites.addElement(new Integer(index));
    }
}
