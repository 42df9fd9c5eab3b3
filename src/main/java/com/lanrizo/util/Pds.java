/*
 * Holds either a keyed table or an indexed list of values, choosing which one lazily on the first
 * call that needs one, and writes or reads that structure in a tagged binary form. Three flags
 * hold the state: isEmpty, isHash and isVector. An empty Pds with neither kind flag set becomes a
 * list on the first add, insert, put by index or elements call, and a table on the first put by
 * key, keys or values call. Once a kind is set it stays fixed, even after clear, and calls meant
 * for the other kind throw a RuntimeException with notHash or notVector. The typed overloads box
 * or unbox primitives and delegate to the Object forms. write emits a type tag before each value
 * and recurses into nested Pds values, and reado reads the same tags back.
 */
package com.lanrizo.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class Pds {
	/**
	 * True while nothing is stored; size() returns 0 without touching either collection while it
	 * is set, and the lazy kind selection in the mutators runs only while it is true.
	 */
	private boolean isEmpty = true;
	/**
	 * At most one of isHash and isVector is ever set: the constructors set one, and each lazy
	 * selection sets a flag only when the other is false.
	 */
	private boolean isHash = false;
	private boolean isVector = false;
	final String notHash = "Pds type mismatch: current Pds is not stored as a hashtable!";
	final String notVector = "Pds type mismatch: current Pds is not stored as a vector!";
	private Hashtable hashtable;
	private Vector vector;
	
	public Pds() {}
	
	/**
	 * Keeps the given table itself rather than a copy, so later changes through either reference
	 * are shared; an empty table still fixes the kind as a table.
	 */
	public Pds(Hashtable hash) {
		hashtable = hash;
		isEmpty = hash.size() > 0  ?  false  :  true;
		isHash = true;
	}
	
	/**
	 * A Properties is a Hashtable, so it is stored the same way, and lookups go through
	 * Hashtable.get, which does not consult the defaults of a Properties.
	 */
	public Pds(Properties prop) {
		hashtable = prop;
		isEmpty = hashtable.size() > 0  ?  false  :  true;
		isHash = true;
	}

	/**
	 * Keeps the given Vector itself, and fixes the kind as a list even when it is empty.
	 */
	public Pds(Vector source) {
		vector = source;
		isEmpty = vector.size() > 0  ?  false  :  true;
		isVector = true;
	}
	
	/**
	 * Each primitive is boxed and passed to add(Object), so reading it back needs the getter for
	 * the matching wrapper type.
	 */
	public final void add(double value)  { add(new Double(value)); }
	public final void add(float value)   { add(new Float(value)); }
	public final void add(int value)     { add(new Integer(value)); }
	public final void add(long value)    { add(new Long(value)); }
	public final void add(boolean value) { add(new Boolean(value)); }

	/**
	 * Appends to the list, creating it first if the Pds is empty and not yet a table. An empty Pds
	 * built from a Hashtable keeps isHash set, so vector stays null and the call throws.
	 */
	public final void add(Object value) {
		if (isEmpty) {
			isVector = isHash != true;
			vector = isVector == true ? new Vector() : null;
		}
		
		if (isVector) {
			vector.addElement(value);
		} else {
			throw new RuntimeException(notVector);
		}
		isEmpty = false;
	}
	
	/**
	 * Keeps the chosen kind. A table is emptied in place, which also empties a table passed to a
	 * constructor. A list is replaced by a new Vector, so a Vector passed to the constructor keeps
	 * its elements.
	 */
	public final void clear() {
		if (isHash) {
			if (hashtable != null) {
				hashtable.clear();
			} else {
				hashtable = new Hashtable();
			}
		} else if (isVector) {
			vector = new Vector();
		}
		isEmpty = true;
	}

	/**
	 * Compares mappings with Hashtable.equals, and returns false whenever this Pds is not of the
	 * table kind.
	 */
	public final boolean compareTo(Hashtable hash) {
		boolean result = false;
		if (isHashtable()) {
			result = hash.equals(hashtable);
		}
		return result;
	}

	/**
	 * Compares elements in order with Vector.equals, and returns false whenever this Pds is not of
	 * the list kind.
	 */
	public final boolean compareTo(Vector vctr) {
		boolean result = false;
		if (isVector()) {
			result = vctr.equals(vector);
		}
		return result;
	}
	
	public final boolean contains(double value)  { return contains(new Double(value)); }
	public final boolean contains(float value)   { return contains(new Float(value)); }
	public final boolean contains(int value)     { return contains(new Integer(value)); }
	public final boolean contains(long value)    { return contains(new Long(value)); }
	public final boolean contains(boolean value) { return contains(new Boolean(value)); }

	/**
	 * Throws unless the list kind is fixed, so a fresh Pds with no kind yet throws here too.
	 */
	public final boolean contains(Object value){ 
		boolean result = false;
	  
		if (isVector) {
		  if (vector != null) result = vector.contains(value);
		} else {
		  throw new RuntimeException(notVector);
		}
	  
	  return result;
	}

	public final boolean containsKey(String key) {
		boolean result = false;
		if (isHash) {
			if (hashtable != null) result = hashtable.containsKey(key);
		} else {
			throw new RuntimeException(notHash);
		}
		return result;
	}

	public final boolean containsValue(double value)  { return containsValue(new Double(value)); }
	public final boolean containsValue(float value)   { return containsValue(new Float(value)); }
	public final boolean containsValue(int value)     { return containsValue(new Integer(value)); }
	public final boolean containsValue(long value)    { return containsValue(new Long(value)); }
	public final boolean containsValue(boolean value) { return containsValue(new Boolean(value)); }
	
	/**
	 * Hashtable.contains tests values rather than keys, so this searches the stored values.
	 */
	public final boolean containsValue(Object value) {
		boolean result = false;

		if (isHash) {
            if (hashtable != null) {
                result = hashtable.contains(value);
            }
		} else {
			throw new RuntimeException(notHash);
		}

		return result;
	}

	/**
	 * Like add, this fixes an empty untyped Pds as a list, so calling elements() on a fresh Pds
	 * makes later put(String, ...) calls throw.
	 */
	public final Enumeration elements() {
		Enumeration result = null;

		if (isEmpty) {
			isVector = isHash != true;
			vector = isVector == true ? new Vector() : null;
		}
	  
		if (isVector) {
			result = vector.elements();
		} else {
			throw new RuntimeException(notVector);
		}
	  
		return result;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is Pds. Two empty Pds are equal whatever their kind; otherwise both must have
	 * the same kind and equal backing collections.
	 */
	public final boolean equals(Pds pds) {
		boolean result = false;

		if (pds == null) { return result; }	
	  
		if (isEmpty()) {
			result = pds.isEmpty();
		} else if (isHashtable()) {
			if (pds.isHashtable()) {
				result = hashtable.equals(pds.toHashtable());
			} else {
				result = false;
			}
		} else if (isVector()) {
			if (pds.isVector()) {
				result = vector.equals(pds.toVector());
			} else {
				result = false;
			}
		} else {
			result = false;
		}
	  
		return result;
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
	 */
	public final Object get(int index) {
		Object result = null;

		if (isVector) {
			if (vector != null) result = vector.elementAt(index);
		} else {
			throw new RuntimeException(notVector);
		}

		return result;
	}

	public final Object get(String key) {
		Object result = null;

		if (isHash) {
			if (hashtable != null) result = hashtable.get(key);
		} else {
			throw new RuntimeException(notHash);
		}
	  
		return result;
	}

	/**
	 * Falls back to default_value whenever get returns null, which includes a missing key.
	 */
	public final Object get(String key, Object default_value) {
		Object returns = get(key);

		if (returns == null) {
			returns = default_value;
		}
	  
		return returns;
	}

	/**
	 * The keys come in the table's enumeration order, which has no defined ordering.
	 */
	public final String[] getArrayOfKeys() {
		String[] result;

		if (!isHash) {
			throw new RuntimeException(notHash);
		}
		
		if (isEmpty()) {
			result = new String[0];
		} else {
			Enumeration e = hashtable.keys();
		
			// size() equals the table size here, because the Pds is non-empty and of table kind,
			// so every enumerated key gets a slot.
			result = new String[size()];
			int i = -1;
			
			while (e.hasMoreElements()) {
				i++;
				result[i] = e.nextElement().toString();
			}
		}

		return result;
	}

	/**
	 * The typed getters cast the stored object, so a value of another wrapper type throws
	 * ClassCastException, and a missing entry throws NullPointerException on unboxing; the forms
	 * with a default avoid only the second case.
	 */
	public final boolean getb(int index)               { return ((Boolean) get(index)).booleanValue(); }
	public final boolean getb(String key)              { return ((Boolean) get(key)).booleanValue(); }
	public final boolean getb(String key, boolean def) { return ((Boolean) get(key, new Boolean(def))).booleanValue(); }

	public final double getd(int index)               { return ((Double) get(index)).doubleValue(); }
	public final double getd(String key)              { return ((Double) get(key)).doubleValue(); }
	public final double getd(String key, double def)  { return ((Double) get(key, new Double(def))).doubleValue(); }

	public final float getf(int index)               { return ((Float) get(index)).floatValue(); }
	public final float getf(String key)              { return ((Float) get(key)).floatValue(); }
	public final float getf(String key, float def)   { return ((Float) get(key, new Float(def))).floatValue(); }

	public final int geti(int index)             { return ((Integer) get(index)).intValue(); }
	public final int geti(String key)            { return ((Integer) get(key)).intValue(); }
	public final int geti(String key, int def)   { return ((Integer) get(key, new Integer(def))).intValue(); }

	public final long getl(int index)            { return ((Long) get(index)).longValue(); }
	public final long getl(String key)           { return ((Long) get(key)).longValue(); }
	public final long getl(String key, long def) { return ((Long) get(key, new Long(def))).longValue(); }
	
	/**
	 * The Pds and String getters perform no unboxing, so a missing entry returns null instead of
	 * throwing.
	 */
	public final Pds getp(int index)         { return (Pds) get(index); }
	public final Pds getp(String key)        { return (Pds) get(key); }
	public final Pds getp(String key, Pds p) { Object tmp = get(key); if (tmp!=null) return (Pds) tmp; else return p; }

	public final String gets(int index)              { return (String) get(index); }
	public final String gets(String key)             { return (String) get(key); }
	public final String gets(String key, String def) { Object tmp = get(key); if (tmp!=null) return (String) tmp; else return def; }

	public final int indexOf(double value, int index)  { return indexOf(new Double(value), index); }
	public final int indexOf(float value, int index)   { return indexOf(new Float(value), index); }
	public int indexOf(int value, int index)     { return indexOf(new Integer(value), index); }
	public final int indexOf(long value, int index)    { return indexOf(new Long(value), index); }
	public int indexOf(boolean value, int index) { return indexOf(new Boolean(value), index); }

	/**
	 * Searches forward from index using equals, and returns -1 when the value is not found at or
	 * after that position.
	 */
	public int indexOf(Object value, int index) {
		int result = -1;
		
		if (isVector) {
			if (vector != null) {
				result = vector.indexOf(value, index);
			} 
		} else {
			throw new RuntimeException(notVector);
		}
	  
		return result;
	}

	public final void insert(int index, double value)  { insert(index, new Double(value)); }
	public final void insert(int index, float value)   { insert(index, new Float(value)); }
	public final void insert(int index, int value)     { insert(index, new Integer(value)); }
	public final void insert(int index, long value)    { insert(index, new Long(value)); }
	public final void insert(int index, boolean value) { insert(index, new Boolean(value)); }

	/**
	 * Inserts before position index and shifts later elements up. When index is at or past the
	 * end, the list is first padded with nulls to exactly index elements, so insertElementAt
	 * appends: inserting at 5 into a 2-element list puts nulls at 2, 3 and 4 and the value at 5.
	 */
	public final void insert(int index, Object value) {
		if (isEmpty) {
			isVector = isHash != true;
			vector = isVector == true ? new Vector() : null;
		}

		if (isVector) {
			if (index >= vector.size()) {
			    vector.setSize(index);
			}
			vector.insertElementAt(value, index);
		} else {
			throw new RuntimeException(notVector);
		}
		
		isEmpty = false;
	}

	/**
	 * Builds a value-to-key table. When two keys share a value, the key enumerated last wins, and
	 * that order is not defined.
	 */
	public final Hashtable inverseTable() {
		Hashtable result;

		if (!isHash) {
			throw new RuntimeException(notHash);
		}
		
		if (isEmpty()) {
			result = new Hashtable();
		} else {
			Enumeration e = hashtable.keys();
			result = new Hashtable(hashtable.size());
		
			while (e.hasMoreElements()) {
				String key = e.nextElement().toString();
				result.put(hashtable.get(key), key);
			}
		}
		
		return result;
	}

	public final boolean isEmpty() {
		return isEmpty;
	}

	public final boolean isHashtable() {
		return isHash;
	}

	public final boolean isVector() {
		return isVector;
	}
	
	/**
	 * Fixes an empty untyped Pds as a table; on an empty Pds of list kind it throws.
	 */
	public final Enumeration keys() {
		Enumeration result = null;
	  
		if (isEmpty) {
			isHash = isVector != true;
			hashtable = isHash == true ? new Hashtable() : null;
		}
	  
		if (isHash) {
			result = hashtable.keys();
		} else {
			throw new RuntimeException(notHash);
		}
	  
		return result;
	}
	
	/**
	 * Prints the nested contents and then a line break; listContents does the formatting.
	 */
	public final void list() {
		listContents(System.out);
		System.out.println("");
	}

	public final void list(PrintStream ps) {
		listContents(ps);
		ps.println("");
	}

	/**
	 * Known scalar types print with their toString, nested Pds values recurse, and any other type
	 * prints as <???> instead of its content.
	 */
	private void list(Object value, PrintStream ps) {
		if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Boolean || value instanceof Float || value instanceof Double ) {
			ps.print(value);
		} else if (value instanceof Pds) {
	    		((Pds)value).listContents(ps);
			} else if (value == null) {
	    		ps.print("null");
	    		} else {
	    			ps.print("<???>");
	    		}
	}

	/**
	 * Prints () for empty, [a,b] for a list and {k => v,k2 => v2} for a table, with commas only
	 * between entries. Table keys are cast to String, so every key must be a String.
	 */
	protected final void listContents(PrintStream ps) {
		String key;
		Object tmp;
		if (isEmpty) {
    		ps.print("()");
		} else if (isVector) {
    		ps.print("[");
    		for (int i = 0; i < vector.size(); i++) {
    			tmp = vector.elementAt(i);
    			list(tmp,ps);
    			if (i < vector.size()-1) ps.print(",");
    		}
    		ps.print("]");
		} else if (isHash) {
    			ps.print("{");
    			Enumeration e = hashtable.keys();
    			while (e.hasMoreElements()) {
    				key = (String)e.nextElement();
    				tmp = hashtable.get(key);
    				ps.print(key);
    				ps.print(" => ");
    				list(tmp,ps);
    				if (e.hasMoreElements()) ps.print(",");
    			}
    			ps.print("}");
		}
	}

	public final void put(int index, double value)  { put(index, new Double(value)); }
	public final void put(int index, float value)   { put(index, new Float(value)); }
	public final void put(int index, int value)     { put(index, new Integer(value)); }
	public final void put(int index, long value)    { put(index, new Long(value)); }
	public final void put(int index, boolean value) { put(index, new Boolean(value)); }

	/**
	 * Sets position index and grows the list with nulls to index+1 elements when needed, so put(3,
	 * x) on an empty Pds gives [null,null,null,x]. Unlike insert, nothing shifts; any existing
	 * element at index is replaced.
	 */
	public final void put(int index, Object obj) {
		if (isEmpty) {
			isVector = isHash != true;
			vector = isVector == true ? new Vector() : null;
		}
		
		if (isVector) {
			if (index >= vector.size()) {
				vector.setSize(index+1);
			}
			vector.setElementAt(obj,index);
		} else {
			throw new RuntimeException(notVector);
		}
		
		isEmpty = false;
	}

	public final void put(String key, double value)  { put(key, new Double(value)); }
	public final void put(String key, float value)   { put(key, new Float(value)); }
	public final void put(String key, int value)     { put(key, new Integer(value)); }
	public final void put(String key, long value)    { put(key, new Long(value)); }
	public final void put(String key, boolean value) { put(key, new Boolean(value)); }

	/**
	 * Hashtable.put throws NullPointerException for a null key or value, so neither may be null.
	 */
	public final void put(String key, Object obj) {
		if (isEmpty) {
			isHash = isVector != true;
			hashtable = isHash == true ? new Hashtable() : null;
		}
		
		if (isHash) {
			hashtable.put(key, obj);
		} else {
			throw new RuntimeException(notHash);
		}
	
		isEmpty = false;
	}

	/**
	 * Casts the decoded value, so a stream that begins with a scalar tag throws
	 * ClassCastException.
	 */
	public static final Pds read(DataInputStream in) throws IOException {
		return (Pds) reado(in);
	}

	public static final Pds read(InputStream in) throws IOException {
		return read(new DataInputStream(in));
	}

	/**
	 * Reads one tagged value. The tags are -1 for an empty Pds, 1 for a table (a count, then key
	 * and value pairs), 2 for a list (a count, then values), 3 for a UTF string, 4 int, 5 long, 6
	 * boolean, 8 float, 9 double, 0 null, and 7 for a Java-serialized object. Nested values
	 * recurse, so a list inside a table reads back as a Pds inside a Pds.
	 */
	public static final Object reado(DataInputStream in) throws IOException {
		int n;
		int t = in.readInt();
	    
		if (t == -1) {
			return new Pds();
		} else if (t==1) {
			String key;
			// With a count of zero no put runs, and the result is an untyped empty Pds, the same
			// as tag -1.
			n = in.readInt();
			Pds result = new Pds();
			for (int i = 0; i < n; i++) {
				key = in.readUTF();
				Object val = reado(in);
				result.put(key,val);
			}
			return result;
		} else if (t==2) {
			n = in.readInt();
			Pds result = new Pds();
			for (int i = 0; i < n; i++) {
				Object val = reado(in);
				// put by index with i counting up from 0 appends each element in order.
				result.put(i,val);
			}
			return result;
		} else if (t==3) {
			return in.readUTF();
		} else if (t==4) {
			return new Integer(in.readInt());
		} else if (t==5) {
			return new Long(in.readLong());
		} else if (t==8) {
			return new Float(in.readFloat());
		} else if (t==9) {
			return new Double(in.readDouble());
		} else if (t==6) {
			return new Boolean(in.readBoolean());
		} else if (t==0) {
			return null;
		} else if (t==7) {
			try {
				// A new ObjectInputStream is opened for each tag-7 value, matching the new
				// ObjectOutputStream that write opens for each value, so each value carries its
				// own stream header.
				ObjectInputStream ois = new ObjectInputStream(in);
				// Only classes of java.lang, java.util and this library are read back; any other
				// class in the stream is refused.
				ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.lanrizo.**;!*"));
				return ois.readObject();
			} catch (Throwable e) {
				// Every failure, including a class the filter refuses, comes out as a
				// RuntimeException carrying only the original message.
				throw new RuntimeException(e.getMessage());
			}
		} else {
			throw new RuntimeException("Unknown type "+t);
		}
	}

	/**
	 * Removes the element at index and shifts later ones down. isEmpty is then recomputed, so
	 * removing the last element makes the Pds empty again while it stays a list.
	 */
	public final Object remove(int index) {
		Object result = null;

		if (isVector) {
			result = vector.elementAt(index);
			vector.removeElementAt(index);
			isEmpty = size() == 0;
		} else {
			throw new RuntimeException(notVector);
		}

		return result;
	}

	/**
	 * Returns null for a missing key.
	 */
	public final Object remove(String key) {
		Object result = null;

		if (isHash) {
			if (hashtable != null) result = hashtable.remove(key);
			isEmpty = size() == 0;
		} else {
			throw new RuntimeException(notHash);
		}
	  
		return result;
	}

	/**
	 * These unbox the removed value the way the typed getters do, so a missing key throws
	 * NullPointerException.
	 */
	public final boolean removeb(String key) { return ((Boolean) remove(key)).booleanValue(); }
	public final double removed(String key)  { return ((Double) remove(key)).doubleValue(); }
	public final float removef(String key)   { return ((Float) remove(key)).floatValue(); }
	public final int removei(String key)     { return ((Integer) remove(key)).intValue(); }
	public final long removel(String key)    { return ((Long) remove(key)).longValue(); }
	public final Pds removep(String key)     { return (Pds) remove(key); }
	public final String removes(String key)  { return (String) remove(key); }

	/**
	 * When the Pds is not empty and not a list, the kind rules guarantee it is a table, so
	 * hashtable is used.
	 */
	public final int size() {
		int result = 0;
		
		if (isEmpty) {
			result = 0;
		} else {
			result = isVector() ? vector.size() : hashtable.size();
		}

		return result;
	}

	/**
	 * Copies the elements into a new array, so changes to the array do not reach the list.
	 */
	public final Object[] toArray() {
		Object[] result;

		if (isVector) {
			int size = vector.size();
		
			result = new Object[size];
		
			for (int counter = 0; counter < size; counter++) {
				result[counter] = vector.elementAt(counter);
			}
		} else {
			throw new RuntimeException(notVector);
		}
		
		return result;
	}

	/**
	 * Returns the stored table itself, so changes to the result show in this Pds; an empty Pds
	 * returns a new table instead.
	 */
	public final Hashtable toHashtable() {
		Hashtable result;

		if (isEmpty()) {
			result = new Hashtable();
		} else if (isHash) {
			result = hashtable;
		} else {
			throw new RuntimeException(notHash);
		}

		return result;
	}

	/**
	 * Copies each entry into a new Properties, carrying non-String values over unchanged.
	 */
	public final Properties toProperties() {
		Properties result = null;

		if (isEmpty()) {
			result = new Properties();
		} else if (isHash) {
		  	if (hashtable != null) {
				result = new Properties();
				Enumeration keys = hashtable.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					result.put(key, hashtable.get(key));
				}
			}
		} else {
			throw new RuntimeException(notHash);
		}

		return result;
	}
	
	/**
	 * Builds multi-line text giving the kind (none, hashtable or vector), size() and the backing
	 * collection's own toString; the none kind prints {}.
	 */
	public final String toString() {
		String result = "";
		String type = "none";

		if (isHash) {
			type = "hashtable";
		} else if (isVector) {
			type = "vector";
		}

		if (type.equals("none")) {
			result += "{}";
		} else if (type.equals("hashtable")) {
				if (hashtable != null) {
					result += hashtable.toString();
				} else {
					result += "{}";
				}
			} else if (type.equals("vector")) {
					if (vector != null) {
			    			result += vector.toString();
			    		} else {
		    				result += "{}";
		    			}
				}

		result = "\n"+"com.lanrizo.util.Pds\n"+"\t"+"stored as a "+type+",\n"+"\t"+"with "+size()+" entries:\n"+"\t"+result+"\n";

		return result;
	}

	public final Vector toVector() {
		Vector result;

		if (isEmpty()) {
			result = new Vector();
		} else if (isVector) {
			result = vector;
		} else {
			throw new RuntimeException(notVector);
		}
		
		return result;
	}

	public final Enumeration values() {
		Enumeration result = null;
		
		if (isEmpty) {
	   		isHash = isVector != true;
			hashtable = isHash == true ? new Hashtable() : null;
		}
		
		if (isHash) {
	    		result = hashtable.elements();
		} else {
			throw new RuntimeException(notHash);
		}
		
		return result;
	}

	/**
	 * Writes a tag and payload that reado can rebuild. For example, a table holding key a with
	 * Integer 5 writes int 1, int 1 for the entry count, UTF a, then int 4 and int 5.
	 */
	public final void write(DataOutputStream out) throws IOException {
		String keyname;
		if (isEmpty) {
			out.writeInt(-1);
		} else if (isHash) {
			out.writeInt(1);
			out.writeInt(hashtable.size());
			Enumeration e = hashtable.keys();
			while (e.hasMoreElements()) {
				keyname = (String)e.nextElement();
				out.writeUTF(keyname);
				write(out,hashtable.get(keyname));
			}
		} else if (isVector) {
			out.writeInt(2);
			out.writeInt(vector.size());
			for (int i = 0; i < vector.size(); i++) {
				write(out,vector.elementAt(i));
			}
		}
		// Runs after every Pds, nested ones included, pushing the bytes on to the underlying
		// stream.
		out.flush();
	}

	/**
	 * Writes one value with its tag. A nested Pds writes its own -1, 1 or 2 tag through
	 * write(DataOutputStream), so reado rebuilds it as a Pds. Any other non-null object goes
	 * through Java serialization under tag 7 and must be Serializable.
	 */
	private void write(DataOutputStream out, Object value) throws IOException {
		if (value instanceof Integer) {
			out.writeInt(4); // integer
			out.writeInt(((Integer)value).intValue());
		} else if (value instanceof Long) {
			out.writeInt(5); // long
			out.writeLong(((Long)value).longValue());
		} else if (value instanceof Float) {
			out.writeInt(8); // float
			out.writeFloat(((Float)value).floatValue());
		} else if (value instanceof Double) {
			out.writeInt(9); // Double
			out.writeDouble(((Double)value).doubleValue());
		} else if (value instanceof Boolean) {
			out.writeInt(6); // Boolean
			out.writeBoolean(((Boolean)value).booleanValue());
		} else if (value instanceof String) {
			out.writeInt(3);
			out.writeUTF((String)value);
		} else if (value instanceof Pds) {
			((Pds)value).write(out);
		} else if (value == null) {
			out.writeInt(0); // null
		} else {
			try{
				out.writeInt(7);
				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(value);
			}
	 		catch (Throwable e) {
				throw new RuntimeException("Can't serialize "+value.getClass()+":"+value);
			}
		}
	}

	/**
	 * Wraps any stream in a DataOutputStream; write(DataOutputStream) flushes it at the end.
	 */
	public final void write(OutputStream out) throws IOException {
		write(new DataOutputStream(out));
	}
}
