/*
 * A Vector that, in SORT mode, places elements through an Insertionsort built from the given
 * Sortable and finds them with a narrowing range search. In any other mode it appends and finds
 * elements by a linear scan. lookup stores the target in searchObject for _sortedSearch to read,
 * and lookup(o, c) swaps the Comparer field for one lookup only.
 */
package com.lanrizo.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class SortableVector extends Vector {
  public final static int NOT_FOUND = -1;
  public final static int DONT_SORT = 0;
  public final static int SORT = 1;

  Sortable Comparer;
  Insertionsort Sorter;
  Object searchObject;


  public SortableVector(int SortMode, Sortable comparer) {
    super();
    Comparer = comparer;
    if (SortMode == SORT) Sorter = new Insertionsort(comparer);
  }


  public int addSorted(Object o) {
    if (Sorter != null) return Sorter.doInsertionsort(this, o);
    else {
      addElement(o);
      // indexOf uses equals, so with duplicates it reports the first equal element, not
      // necessarily the one just appended.
      return indexOf(o);
    }
  }


  public int lookup(Object o) {
    if (size() == 0) return NOT_FOUND;
    if (Sorter != null) {
      searchObject = o;
      return _sortedSearch(0, size() -1);
    }
    else {
      Enumeration e = elements();
      int index = 0;
      while(e.hasMoreElements()) {
        // Linear mode casts each element to String and passes it first, the reverse argument order
        // of _sortedSearch.
        if (Comparer.compare((String)(e.nextElement()), o) == 0) {
          return index;
        }
        index++;
      }
      return NOT_FOUND;
    }
  }


  public int lookup(Object o, Sortable c) {
    Sortable oldComparer = Comparer;
    Comparer = c;
    int index = lookup(o);
    Comparer = oldComparer;
    return index;
  }


  int _sortedSearch(int A, int B) {
    // Ranges of four or fewer elements are scanned one by one. Otherwise, for A=0 and B=9 the
    // probe is 4; a greater target continues in 4..9 and a smaller one in 0..4.
    if (B - A < 4) {
      while(A <= B) {
        if (Comparer.compare(searchObject, elementAt(A)) == 0) return A;
        A++;
      }
      return NOT_FOUND;
    }
    else {
      int index = A + (B - A) / 2;
      int result = Comparer.compare(searchObject, elementAt(index));

      if (result < 0) return _sortedSearch(0, index);
      else if (result > 0) return _sortedSearch(index, B);
      else return index;
    }
  }


  public static void main(String sa[]) {
    SortableVector sv = new SortableVector(SortableVector.SORT, new StringSorter());

    sv.addSorted("Tomo");
    sv.addSorted("Ubbo");
    sv.addSorted("Vito");

    System.out.println(sv.toString());

    if (sv.lookup("Tomo") != SortableVector.NOT_FOUND) System.out.println("sa contains \"Tomo\".");
    if (sv.lookup("A") == SortableVector.NOT_FOUND) System.out.println("sa dont contains \"A\".");

    try {System.in.read();}
    catch(IOException ioe) {}

  }


}
