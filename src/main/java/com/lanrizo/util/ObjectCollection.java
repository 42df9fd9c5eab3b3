/*
 * Fixed-size array of objects read by index, built from two or three values, from a Vector's
 * elements, or from a Hashtable flattened into alternating key and value slots. set replaces a
 * slot, but the size never changes after construction.
 */
package com.lanrizo.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectCollection {
  private Object[] objects;

  public ObjectCollection(Object o0, Object o1){
  	objects = new Object[2];
	objects[0] = o0;
	objects[1] = o1;
  }
  
  public ObjectCollection(Object o0, Object o1, Object o2){
  	objects = new Object[3];
	objects[0] = o0;
	objects[1] = o1;
	objects[2] = o2;
  }

  /**
   * Erzeugt eine ObjektCollection aus dem Vector (natürliche Ordnung)
   */
  public ObjectCollection(Vector v) {
    objects = new Object[v.size()];
    v.copyInto(objects);
  }

  /**
   * Erzeugt eine ObjektCollection aus der Hashtable (natürliche Ordnung)
   */
  public ObjectCollection(Hashtable h) {
    Enumeration e = h.keys();
    int i = 0;
    Object o;
    // Each entry fills two slots, key at an even index and its value right after, so a table of 3
    // entries gives size 6; key order follows Hashtable enumeration.
    objects = new Object[h.size() * 2];
    while (e.hasMoreElements()) {
      objects[i++] = o = e.nextElement();
      objects[i++] = h.get(o);
    }
  }

  /**
   * Erzeugt eine ObjektCollection aus der Hashtable, die Schlüssel
   * werden mit SchruefSort sortiert (abwechselnd Schlüssel und Wert)
   */
  public ObjectCollection(Hashtable h, boolean einsortieren) {
    Enumeration e = h.keys();
    Vector v = new Vector();
    while (e.hasMoreElements())
      v.addElement(e.nextElement());
    // Keys are ordered by SchruefSort.sortEntries before flattening, and each value is looked up
    // again from h by its sorted key, keeping the key-then-value layout.
    v = SchruefSort.sortEntries(v);
    objects = new Object[v.size() * 2];
    for (int i = 0; i < v.size(); i++) {
      objects[i * 2] = v.elementAt(i);
      objects[i * 2 + 1] = h.get(objects[i * 2]);
    }
  }

  public Object get(int i) {
    return objects[i];
  }

  public Class getClass(int i) {
    // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException, and a null slot makes
    // getClass throw NullPointerException; getClassName behaves the same.
    return objects[i].getClass();
  }

  public String getClassName(int i) {
    return objects[i].getClass().getName();
  }

  public int size() {
    return objects.length;
  }

  
 public void set(int i, Object o){
   objects[i] = o;
 }


}
