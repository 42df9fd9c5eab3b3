package com.lanrizo.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Speichert nach Namen sortiert, Sortierung ist Case-Insensitve
 */
public class ObjectStorage
    implements Serializable {
  static final long serialVersionUID = -4348922742808013444L;
  /**
   * Kept sorted by lowercased toString; every lookup relies on this, so changes made through
   * getAsVector must keep that order.
   */
  Vector v;

  public ObjectStorage() {
    v = new Vector();
  }

  /**
   * Each element goes through add, so the copy is sorted and duplicates that differ only in case
   * are dropped.
   */
  public ObjectStorage(Vector v) {
    this.v = new Vector();
    for (Enumeration e = v.elements(); e.hasMoreElements(); )
      add(e.nextElement());
  }

  /**
   * Fügt sortiert einen Eintrag hinzu
   * @param o
   * @return -1 für einen ERRORCODE  oder ordnungsgemäß (position des
   * einsortiertens)
   */
  public int add(Object o) {
    // Binary search for the insert position. Example: adding c to [b, d] probes b, then d, and
    // inserts at 1, giving [b, c, d].
    int anfang = 0;
    int ende = v.size() - 1;

    int mitte = 0;
    if (ende == -1) {
      v.addElement(o);
      return 0;
    }
    String _name = o.toString().toLowerCase();
    while (anfang <= ende) {
      mitte = (anfang + ende) / 2;
      String s = v.elementAt(mitte).toString().toLowerCase();
      int i = _name.compareTo(s);
      // A name equal when case is ignored is rejected with -1 and nothing is inserted.
      if (i == 0)
        return -1;
      else if (i <= 0)
        ende = mitte - 1;
      else {
        // Last candidate is smaller, so the new entry goes right after it.
        if (anfang == ende) {
          mitte = anfang + 1;
          break;
        }
        anfang = mitte + 1;
      }
    }
    v.insertElementAt(o, mitte);
    return mitte;
  }

  public Object elementAt(int i) {
    return v.elementAt(i);
  }

  public Enumeration elements() {
    return v.elements();
  }

  /**
   * Get Methode, die ein Objekt zurückgibt, welches sich mit Suche
   * deckt.
   */
  public Object get(String searchKey) {
    int i = getIndex(searchKey);
    if (i == -1)
      return null;
    return v.elementAt(i);
  }

  /**
   * Liefert einene Zeiger auf das Vector zurück
   */
  public Vector getAsVector() {
    // The live Vector, not a copy.
    return v;
  }

/**
 * Suche nach dem exakten Schlüssel (Case-Insensitive)
 * @param searchKey
 * @return Index des Eintrags oder -1
 */
  public int getIndex(String searchKey) {
    int anfang = 0;
    int ende = v.size() - 1;
    if (ende == -1)
      return -1;

    searchKey = searchKey.toLowerCase();

     while (anfang <= ende) {
      int mitte = (anfang + ende) / 2;
      String name = v.elementAt(mitte).toString().toLowerCase();
      int i = searchKey.compareTo(name);
      if (i == 0) {
        return mitte;
      }
      else if (i > 0) {
        anfang = mitte + 1;
      }
      else {
        ende = mitte - 1;
      }
    }
    return -1;
  }

  /**
   * Get Methode, die am dichtesten ran kommt
   */
  public Object getNearest(String searchKey) {
    int i = getNearestIndex(searchKey);
    if (i == -1)
      return null;
    return v.elementAt(i);
  }

  /**
   * Sucht nach dem IndexElement das dem Schlüssel am dicheten kommt
   */
  public int getNearestIndex(String searchKey) {
    // Without an exact hit, the last probed index is returned; -1 only when empty.
    int anfang = 0;
    int ende = v.size() - 1;
    int mitte = 0;

    if (ende == -1)
      return -1;

    searchKey = searchKey.toLowerCase();

    while (anfang <= ende) {
      mitte = (anfang + ende) / 2;
      String name = v.elementAt(mitte).toString().toLowerCase();
      int i = searchKey.compareTo(name);
      if (i == 0) {
        return mitte;
      }
      else if (i > 0) {
        anfang = mitte + 1;
      }
      else {
        ende = mitte - 1;
      }
    }

    // Prüfen, ob es einen besseren Treffer gibt
    if (mitte < v.size() - 1) {
      // Prefers the next entry if it starts with the key and this one does not: key ab in [aa,
      // abc, b] ends on aa, then moves to abc.
      String now = v.elementAt(mitte).toString().toLowerCase();
      if (!now.startsWith(searchKey)) {
        if ( ( v.elementAt(mitte + 1).toString().toLowerCase()
              ).startsWith(searchKey))
          mitte++;
      }
    }

    return mitte;
  }

  public boolean isEmpty() {
    return v.isEmpty();
  }

  /**
   * Entfernt ein Objekt mit dem exakten Key u. gibt Erfolg zurück
   */
  public boolean remove(String key) {
    // Removes only an exact match, case ignored.
    int i = getIndex(key);
    if (i == -1)
      return false;
    v.removeElementAt(i);
    return true;
  }

  public void removeAllElements() {
    v.removeAllElements();
  }

  public void removeElementAt(int i) {
    v.removeElementAt(i);
  }

  public int size() {
    return v.size();
  }

}
