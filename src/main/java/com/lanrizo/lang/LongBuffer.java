/*
 * Keeps a growable long array with a logical size and a cursor, working like an int buffer with
 * the same append, insert, delete, read, write and stream methods, all synchronized on the buffer.
 * On top of that, removeLong deletes every slot that holds a given value, and elements returns an
 * Enumerator that walks the valid slots by its own index through readLong(int). Because that index
 * is separate from the cursor, enumerating does not disturb cursor-based reads and writes, and
 * each step sees the size as it is at that moment.
 */
package com.lanrizo.lang;

import com.lanrizo.util.LongEnumeration;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LongBuffer {

	private long[] data;
	private int count, position;

	public LongBuffer() {
		this(100);
		} 

	public LongBuffer(int initial_capacity) {
		data = new long[initial_capacity];
		} 
	public final synchronized LongBuffer append(long l) {
		try {
			// A full array raises the exception; the catch undoes the increment, doubles the
			// capacity and appends again.
			data[count++] = l;
			}
			catch (ArrayIndexOutOfBoundsException ex) {count--; enlarge(); return append(l);}
		return this;
		} 

	public final synchronized LongBuffer append(DataInput in, int amount) throws IOException {
		for (int i = 0; i < amount; i++) append(in.readLong());
		return this;
		} 

	/**
	 * Doubles until this buffer can hold both sets of valid slots, then copies the other buffer's
	 * first size() values after its own.
	 */
	public final synchronized LongBuffer append(LongBuffer la) {
		while (data.length < count + la.count) enlarge();
		System.arraycopy(la.data, 0, data, count, la.count);
		count += la.count;
		return this;
		} 

	public final synchronized int capacity() {
		return data.length;
	} 

	public final synchronized void clear() {
		count = 0; position = 0;
		} 

	public final synchronized void deleteLong() {
		// Requires a non-empty buffer and a cursor below the size, then closes the gap by shifting
		// later elements left; the cursor then names the next element.
		if (position < count && count != 0)
		for (int i = position, j = --count; i < j;) data[i] = data[++i];
		else throw new ArrayIndexOutOfBoundsException();
	} 

	public final synchronized void deleteLong(int i) {
		if (i >= count) throw new ArrayIndexOutOfBoundsException();
		// Decrements the size first, then copies each later element one slot down over index i.
		for (int j = i, l = --count; j < l;) data[j] = data[++j];
	}
	public final synchronized LongEnumeration elements() {
		// Each call returns a fresh Enumerator that starts at index 0.
		return new Enumerator(this);
		} 

	public final synchronized long[] getLongArray() {
		return data;
		} 

	public final synchronized void insertLong(long l) {
		if (count == data.length) enlarge();
		System.arraycopy(data, position, data, (position + 1), (count - position));
		data[position] = l;
		count++;
	} 

	public final synchronized void insertLong(long l, int i) {
		if (count == data.length) enlarge();
		// Shifts the slots from i up to the size up one and writes l at i, growing once first if
		// the array is full.
		System.arraycopy(data, i, data, (i + 1), (count - i));
		data[i] = l;
		count++;
	} 

	public final synchronized long readLong() {
		if (position >= count) throw new ArrayIndexOutOfBoundsException();
		return data[position++];
	} 

	public final synchronized long readLong(int idx) {
		if (idx >= count) throw new ArrayIndexOutOfBoundsException();
		return data[idx];
		}

	public final synchronized void removeLong(long l) {
		// Scans from the end so that each deletion shifts only slots already checked; for 5,7,5
		// and value 5 it deletes index 2, then index 0, leaving 7.
		int i = count - 1;
		for (; i >= 0; i--) if (data[i] == l) deleteLong(i);
	}

	public final synchronized void seek(int i) {
		if (i >= 0 && i < count) position = i;
		else throw new ArrayIndexOutOfBoundsException();
	} 

	public final synchronized void setSize(int i) {
		if (i <= data.length && i >= 0) count = i;
		else throw new ArrayIndexOutOfBoundsException();
		}
	public final synchronized int size() {
		return count;
	} 

	public final synchronized void writeLong(long l) {
		if (position >= count) throw new ArrayIndexOutOfBoundsException();
		data[position++] = l;
	} 

	public final synchronized void writeLong(long l, int i) {
		if (i >= count) throw new ArrayIndexOutOfBoundsException();
		data[i] = l;
	} 

	public final synchronized void writeLongs(DataOutput out) throws IOException {
		for (int i = 0; i < count; i++) out.writeLong(data[i]);
	} 

	public final synchronized void writeLongs(DataOutput out, int amount) throws IOException {
		// Writes the first amount slots whatever the current size is.
		for (int i = 0; i < amount; i++) out.writeLong(data[i]);
	}

	private final void enlarge() {
		// Doubles the capacity; an empty array grows to one slot.
		int increment = Math.max(data.length, 1);
		long[] new_one = new long[data.length + increment];
		System.arraycopy(data, 0, new_one, 0, data.length);
		data = new_one;
	}

	/**
	 * Walks the buffer's elements from the first to the last, apart from its cursor.
	 */
	static final class Enumerator implements LongEnumeration {
		private final LongBuffer buffer;
		private int index;

		Enumerator(LongBuffer buffer) {
			this.buffer = buffer;
			}

		public boolean hasMoreElements() {
			// Reads the size anew on each call, so values appended while enumerating are also
			// visited.
			return index < buffer.size();
			}

		public Object nextElement() {
			// Boxes the next value for the Object-based Enumeration interface.
			return new Long(nextLong());
			}

		public long nextLong() {
			// Reads by index rather than at the cursor, so the buffer's cursor stays where it is;
			// reading past the size throws ArrayIndexOutOfBoundsException.
			return buffer.readLong(index++);
			}
		}
}
