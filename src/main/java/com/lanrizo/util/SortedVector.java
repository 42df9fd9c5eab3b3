/*
 * Keeps objects in a growable array, ascending by the comparator's compareTo, with count marking
 * how many leading slots are in use. Insertion and lookup go through _getIndex, a binary search
 * whose mode returns the first or last equal index. Where no element is equal, the nearest modes
 * return the first greater index instead. addElement inserts at that index and shifts the tail up.
 * The array starts at 100 slots and grows by 1000.
 */
package com.lanrizo.util;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public final class SortedVector implements Cloneable {
  private final static int MODE_INSERT = 0;
  /**
   * Search modes for _getIndex: the match modes return the first or last index comparing equal, or
   * -1. The nearest modes do the same when an equal element exists. Otherwise they return the
   * first index comparing greater, or -1 if every element is smaller.
   */
  private final static int MODE_MATCH_FIRST = 1;
  private final static int MODE_MATCH_LAST = 2;
  private final static int MODE_NEAREST_FIRST = 3;
  private final static int MODE_NEAREST_LAST = 4;
  /**
   * Slots 0..count-1 hold the elements in ascending order; later slots are spare.
   */
  private Object[] data;
  private int count;
  private Comparator comparator;

  public SortedVector(Comparator comparator) {
    this.comparator = comparator;
    data = new Object[100];
  }
  public SortedVector(Comparator comparator, Enumeration e) {
    this(comparator);
    while (e.hasMoreElements()) {
      addElement(e.nextElement());
    }
  }
  public SortedVector(Comparator comparator, Object[] contents) {
    this(comparator);
    int i = 0;
    while(i < contents.length) {
      addElement(contents[i++]);
    }
  }
  public int addElement(Object obj) {
    ensureCapacity();
    int max = size() - 1;
    // Gets the first index whose element is not less than obj, so obj lands before any equal
    // elements. -1 means every element is smaller and obj is appended. Example: [1, 3, 5] plus 4
    // gives index 2.
    int insertAt = _getIndex(obj, 0, max, MODE_NEAREST_FIRST);
    if (insertAt == -1) {
      data[count] = obj;
      return count++;
    }
    else {
      System.arraycopy(data, insertAt, data, insertAt + 1, count -
                       insertAt);
      data[insertAt] = obj;
      count++;
      return insertAt;
    }
  }
  public final int capacity() {
    return data.length;
  }
  public final Object clone() {
    SortedVector v = new SortedVector(comparator);
    // The copy gets an array of the same capacity but shares the comparator and the element
    // objects.
    v.data = new Object[data.length];
    System.arraycopy(data, 0, v.data, 0, count);
    v.count = count;
    return v;
  }
  public final boolean contains(Object element) {
    int max = size() - 1;
    return (_getIndex(element, 0, max, MODE_MATCH_FIRST) != -1);
  }
  public final void copyInto(Object[] ar) {
    System.arraycopy(data, 0, ar, 0, count);
  }
  public final Object elementAt(int index) {
    return data[index];
  }
  public final Enumeration elements() {
    // The enumerator reads the outer data and count on each call, so it sees elements added or
    // removed after it was created.
    class ElementEnumerator implements Enumeration {
      int index;

      ElementEnumerator() {
        index = 0;
      }
      public boolean hasMoreElements() {
        if (index >= count) {
          return false;
        }
        else {
          return true;
        }
      }
      public Object nextElement() {
        return data[index++];
      }
    }
    ;
    return new ElementEnumerator();
  }
  public final void ensureCapacity() {
    // Grows by a fixed 1000 slots once every slot is used.
    if (data.length < (count + 1)) {
      Object[] buf = new Object[data.length + 1000];
      System.arraycopy(data, 0, buf, 0, data.length);
      data = buf;
    }
  }
  public final void ensureCapacity(int size) {
    if (data.length < size) {
      // Adds a fixed 1000 slots when size exceeds the current length.
      Object[] buf = new Object[data.length + 1000];
      System.arraycopy(data, 0, buf, 0, data.length);
      data = buf;
    }
  }
  public final Object firstElement() {
    return data[0];
  }
  public final Vector getAsVector() {
    Vector result = new Vector(count);
    for (int i = 0; i < count; i++) {
      result.addElement(data[i]);
    }
    return result;
  }
  public final boolean hasDoubleElements() {
    int max = count - 1;
    // Because the order is sorted, elements comparing equal are adjacent, so checking each
    // neighbouring pair finds any duplicate.
    for (int i = 0; i < max; i++) {
      if (comparator.compareTo(data[i], data[i + 1]) == 0) {
        return true;
      }
    }
    return false;
  }

  public final int indexOf(Object element) {
    return _getIndex(element, 0, count - 1, MODE_MATCH_FIRST);
  }

  public final int indexOf(Object element, int startIndex) {
    return _getIndex(element, startIndex, count - 1, MODE_MATCH_FIRST);
  }

  public final boolean isEmpty() {
    return (count == 0);
  }

  public final int nearestIndexOf(Object element) {
    return _getIndex(element, 0, count - 1, MODE_NEAREST_FIRST);
  }

  public final Object lastElement() {
    // Needs a non-empty vector; with count 0 the index is -1 and the array access throws.
    return data[count - 1];
  }

  public final int lastIndexOf(Object element) {
    return _getIndex(element, 0, count - 1, MODE_MATCH_LAST);
  }

  public final int lastIndexOf(Object element, int startIndex) {
    // Here startIndex is the upper end of the searched range, while indexOf(Object, int) treats it
    // as the lower end.
    return _getIndex(element, 0, startIndex, MODE_MATCH_LAST);
  }

  public final int lastNearestIndexOf(Object element) {
    return _getIndex(element, 0, count - 1, MODE_NEAREST_LAST);
  }

  public final void printElements(PrintStream ps) {
    int len = count;
    for (int i = 0; i < len; i++) {
      ps.println(data[i]);
    }
  }

  public final void removeAllElements() {
    count = 0;
    data = new Object[100];
  }

  public final void removeElement(Object obj) {
    // Starts at the first element comparing equal, or at 0 when none does because -1 is raised to
    // 0. From there it removes the first element that is the same object as obj; if none is,
    // nothing changes.
    for (int ri = Math.max(indexOf(obj), 0); ri < count; ri++) {
      if (data[ri] == obj) {
        removeElementAt(ri);
        return;
      }
    }
  }

  public final void removeElementAt(int index) {
    count--;
    // Moves the tail down over the removed slot. count is reduced first, so count - index is the
    // number of elements after it.
    System.arraycopy(data, index + 1, data, index, count - index);
  }

  public final void setSize(int size) {
    // Reallocates to exactly size slots and drops elements past size; a later addElement grows the
    // array again through ensureCapacity.
    Object[] ar = new Object[size];
    System.arraycopy(data, 0, ar, 0, Math.min(size, count));
    data = ar;
    if (count > size) {
      count = size;
    }
  }

  public final int size() {
    return count;
  }

  public final void trimToSize() {
    setSize(count);
  }

  private final int _getIndex(Object what, int startIndex, int maxIndex,
                              int mode) {
    // An empty range, as in an empty vector, gives -1 without probing.
    if (maxIndex < 0) {
      return -1;
    }
    Comparator comp = comparator;
    int index = -1;
    int min = startIndex;
    int max = maxIndex;
    int i;
    int compval = 0;
    Object obj = null;
    while (min <= max) {
      i = (min + max) >> 1;
      obj = elementAt(i);
      compval = comp.compareTo(obj, what);
      switch (mode) {
        case MODE_MATCH_FIRST:
          if (compval == 0) {
            index = i;
            max = i - 1;
          }
          else if (compval > 0) {
            max = i - 1;
          }
          else {
            min = i + 1;
          }
          break;
        case MODE_MATCH_LAST:
          if (compval == 0) {
            index = i;
            min = i + 1;
          }
          else if (compval > 0) {
            max = i - 1;
          }
          else {
            min = i + 1;
          }
          break;
        case MODE_NEAREST_FIRST:
          if (compval == 0) {
            // On an equal match the mode switches without moving min or max. The next pass
            // re-probes the same index under MATCH_FIRST and keeps narrowing left. Example: [1, 3,
            // 3, 5] searched for 3 probes 1, switches, records 1, probes 0 and returns 1.
            mode = MODE_MATCH_FIRST;
          }
          else if (compval > 0) {
            index = i;
            max = i - 1;
          }
          else {
            min = i + 1;
          }
          break;
        case MODE_NEAREST_LAST:
          if (compval == 0) {
            // Same switch as above, so the search ends at the last equal index.
            mode = MODE_MATCH_LAST;
          }
          else if (compval > 0) {
            index = i;
            max = i - 1;
          }
          else {
            min = i + 1;
          }
          break;
        default:
          throw new RuntimeException("Internal error.");
      }
    }
    return index;
  }
}
