/*
 * Orders two objects by casting both to String and comparing them with compareTo.
 */
package com.lanrizo.util;

/**
 * sorts strings by <tt>String.compareTo</tt>.
 */ 
public class StringSorter implements Sortable {
  public int compare(Object o1, Object o2) {
    return ((String)o1).compareTo((String)o2);
  }
}
