/*
 * Enumeration that also hands out elements as primitive longs through nextLong.
 */
package com.lanrizo.util;

import java.util.Enumeration;

public interface LongEnumeration
    extends Enumeration {

  public long nextLong();

}
