/*
 * Maps int keys to objects by boxing each key into an Integer for an inner Hashtable, so equal
 * ints reach the same entry; keys() wraps that table's own key enumeration.
 */
package com.lanrizo.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hashtable with int keys. keys() hands them out as Integer through nextElement and as int through
 * nextInt.
 */
public class IntHashtable {

  private Hashtable table = new Hashtable();

  public IntHashtable() {
  }

  public Object put(int key, Object value) {
    return table.put(new Integer(key), value);
  }

  public Object get(int key) {
    return table.get(new Integer(key));
  }

  public Object remove(int key) {
    return table.remove(new Integer(key));
  }

  public int size() {
    return table.size();
  }

  public IntEnumeration keys() {
    final Enumeration e = table.keys();
    return new IntEnumeration() {
      public boolean hasMoreElements() {
        return e.hasMoreElements();
      }
      public Object nextElement() {
        return e.nextElement();
      }
      // nextElement and nextInt both advance the same enumeration, so mixing them on one pass
      // skips keys.
      public int nextInt() {
        return ((Integer) e.nextElement()).intValue();
      }
    };
  }
}
