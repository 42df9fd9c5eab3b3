/*
 * Enumeration that also hands out elements as primitive ints through nextInt.
 */
package com.lanrizo.util;

import java.util.Enumeration;

public interface IntEnumeration
    extends Enumeration {

  public int nextInt();

}
