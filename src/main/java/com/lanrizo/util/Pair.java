/*
 * Key and value holder whose equals, hashCode and toString depend on the key alone, so pairs with
 * the same key and different values are equal and collide in a Hashtable. A null key makes equals
 * against another Pair, hashCode and toString throw NullPointerException.
 */
package com.lanrizo.util;

import java.io.Serializable;

/**
 * Diese Klasse stellt ein Pärchen dar (könnte auf mehr erweitert werden)
 */
public class Pair
    implements Serializable {
  static final long serialVersionUID = 3982066829853273920L;
  Object Key, Value;

  public Pair(Object key, Object value) {
    this.Key = key;
    this.Value = value;
  }

  public boolean equals(Object o) {
    return o instanceof Pair && Key.equals(((Pair) o).Key);
  }

  public Object getKey() {
    return Key;
  }

  public String getKeyString() {
    return Key.toString();
  }

  public Object getValue() {
    return Value;
  }

  public String getValueString() {
    return Value.toString();
  }

  public int hashCode() {
    return Key.hashCode();
  }

  /**
   * Changing the key changes hashCode, so a pair already stored in a hash-based collection can no
   * longer be found there.
   */
  public void setKey(Object key) {
    Key = key;
  }

  public void setValue(Object value) {
    this.Value = value;
  }

  public String toString() {
    return Key.toString();
  }

}
