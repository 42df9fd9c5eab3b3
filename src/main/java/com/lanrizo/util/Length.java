/*
 * Sortable ordering String arguments by length alone, shorter first; equal lengths give 0 and
 * non-String arguments throw ClassCastException.
 */
package com.lanrizo.util;

class Length
    implements com.lanrizo.util.Sortable {
  public int compare(Object a, Object b) {
    int aa = ( (String) a).length(), bb = ( (String) b).length();
    if (aa < bb)
      return -1;
    if (aa == bb)
      return 0;
    return 1;
  }
}
