/*
 * Stores a key string with a map from owner index to occurrence count, and serializes it to and
 * from a ByteBuffer. Changed entries collect in a static set shared by all instances. flush then
 * writes each of them into a PersistentSortedVector and empties the set, so changes reach the
 * vector only after flush.
 */
package com.lanrizo.sitesearch.parser;

import com.lanrizo.lang.ByteBuffer;
import com.lanrizo.persistent.PersistentObject;
import com.lanrizo.persistent.PersistentObjectFactory;
import com.lanrizo.persistent.PersistentSortedVector;
import com.lanrizo.util.Comparator;
import com.lanrizo.util.IntEnumeration;
import com.lanrizo.util.IntHashtable;

import java.util.Enumeration;
import java.util.Hashtable;

public class PersistentKeyEntry extends ParsedEntry
  implements PersistentObject {

  /**
   * Cached serialized header (version, then name), built on the first getBytes call and reused
   * afterwards.
   */
  byte[] byteArray;
  int byteArrayLength;

  /**
   * Entries changed since the last flush, each stored as both key and value.
   */
  static Hashtable unwritten = new Hashtable();

  /**
   * An entry changed again after this call waits for the next flush.
   */
  public static void flush(PersistentSortedVector psv)
    {
      Enumeration e = unwritten.keys();
      while (e.hasMoreElements())
      {
        psv.setElement((PersistentKeyEntry) e.nextElement());
      }
      unwritten.clear();
    }

  private IntHashtable owners = new IntHashtable();

  public PersistentKeyEntry()
    {
      super("");
    }

  public PersistentKeyEntry(String key, int index)
    {
      super(key);
      owners.put(index, new Integer(1));
    }

  /**
   * Reads the layout getBytes writes: version 1 (any other value is rejected), name, owner count,
   * then that many index/count int pairs.
   */
  public PersistentKeyEntry(ByteBuffer byteBuffer)
    {
      super("");
      int version = byteBuffer.readInt();
      if (version != 1)
      {
        throw new IllegalArgumentException("Version mismatch.");
      }
      name = byteBuffer.readString();
      int size = byteBuffer.readInt();
      for (int i=0; i < size; i++)
      {
        owners.put(byteBuffer.readInt(), new Integer(byteBuffer.readInt()));
      }
    }

  /**
   * For name "java" with owners {3 -> 2}, appends 1, "java", 1, then 3 and 2.
   */
  public ByteBuffer getBytes()
    {
      if (byteArray == null)
      {
        ByteBuffer byteBuffer = new ByteBuffer()
          .append(1)
          .appendString(name);
        byteArray = byteBuffer.getByteArray();
        byteArrayLength = byteBuffer.length();
      }
      // The header is copied into a fresh buffer on each call because the owner counts can change
      // between calls.
      ByteBuffer byteBuffer = new ByteBuffer().append(byteArray, 0, byteArrayLength);
      byteBuffer.append(owners.size());
      for (IntEnumeration e = owners.keys(); e.hasMoreElements();)
      {
        int key = e.nextInt();
        Integer value = (Integer) owners.get(key);
        byteBuffer.append(key).append(value.intValue());
      }
      return byteBuffer;
    }

  public String toString()
    {
      return name;
    }

  /**
   * Sets this index's count to 1, replacing any existing count, and marks the entry pending.
   */
  public void addOwner(PersistentSortedVector psv, int index)
    throws Exception
    {
      owners.put(index, new Integer(1));
      unwritten.put(this, this);
    }

  public Enumeration getOwners()
    {
      return owners.keys();
    }

  public int getOwnerCount()
    {
      return owners.size();
    }

  /**
   * The index must be registered, or unboxing the null lookup throws NullPointerException.
   */
  public int getKeyCountAt(int index)
    {
      return ((Integer) owners.get(index)).intValue();
    }

  /**
   * Adds one to an existing count, so 2 becomes 3; an unregistered index throws
   * IllegalArgumentException.
   */
  public void increaseCountAt(PersistentSortedVector psv, int index)
    throws Exception
    {
      Integer i = (Integer) owners.get(index);
      if (i == null)
      {
        throw new IllegalArgumentException("Not in list.");
      }
      owners.put(index, new Integer(i.intValue() + 1));
      unwritten.put(this, this);
    }

  public boolean isOwnerRegistered(int index)
    {
      return (owners.get(index) == null) ? false : true;
    }

  public void removeOwner(PersistentSortedVector psv, int index)
    throws Exception
    {
      owners.remove(index);
      unwritten.put(this, this);
    }

  public static PersistentObjectFactory getPersistentObjectFactory(boolean sub)
    {
      return new Factory(sub);
    }

  /**
   * Orders entries with the Comparator chosen by the sub flag and rebuilds them from bytes through
   * the ByteBuffer constructor.
   */
  static class Factory implements PersistentObjectFactory
  {
    Comparator comparator;
    Factory(boolean sub)
    {
      comparator = (sub)
          ? new Comparator.SubNumericalObjectComparator()
          : new Comparator.ObjectComparator();
    }
    public boolean compares(Object a, Object b, int type)
      {
        throw new RuntimeException("Not implemented.");
      }
    public int compareTo(Object a, Object b)
      {
        return comparator.compareTo(a, b);
      }
    public PersistentObject createPersistentObject
      (ByteBuffer byteBuffer, Object context)
      {
        return new PersistentKeyEntry(byteBuffer);
      }
  }
}
