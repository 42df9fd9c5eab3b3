/*
 * Lets an object compare itself with another by mode and an int index; its mode numbers run from 1
 * to 7, one above Comparator's.
 */
package com.lanrizo.util;

public interface Compareable
{
    //Die CompareModi.
    final static int EQUAL = 1;
    final static int LESS = 2;
    final static int MORE = 3;
    final static int NOTEQUAL = 4;
    final static int LESSOREQUAL = 5;
    final static int MOREOREQUAL = 6;
    final static int LIKE = 7;
    public boolean compares(Object obj, int mode, int index);
    public int compareTo(Object obj, int index);
}
