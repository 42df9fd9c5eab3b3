package com.lanrizo.util;

/**
 * Order used by the sorters: negative when left comes first, 0 when equal, positive otherwise.
 */
public interface Sortable {

  public int compare(Object left, Object right);

}
