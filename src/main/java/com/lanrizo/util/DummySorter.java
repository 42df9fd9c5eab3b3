/*
 * Sortable whose compare reports every pair as equal, so it imposes no order.
 */
package com.lanrizo.util;

public class DummySorter
    implements com.lanrizo.util.Sortable {
  public int compare(Object a, Object b) {
    return 0;
  }
}
