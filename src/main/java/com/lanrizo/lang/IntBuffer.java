/*
 * Keeps a growable int array with a logical size and a read/write cursor, with every public method
 * synchronized on the buffer. Appends and inserts grow the array through enlarge, while readInt
 * and writeInt without an index move the cursor forward and only touch slots below the size.
 * deleteInt and insertInt act at the cursor or at a given index by shifting the rest of the array
 * one slot. writeInts and append(DataInput, int) move values to and from DataOutput and DataInput
 * streams as four-byte ints.
 */
package com.lanrizo.lang;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IntBuffer {

	private int[] data;
	/**
	 * count is the number of valid slots; position is the slot that the cursor methods use next,
	 * and it is changed only by readInt, writeInt, seek and clear.
	 */
	private int count, position;

	public IntBuffer() {
		this(100);
		} 

	public IntBuffer(int initial_capacity) {
		data = new int[initial_capacity];
		} 

	public final synchronized IntBuffer append(int i) {
		// Writes straight into the array and lets the out-of-bounds exception signal that it is
		// full; the catch undoes the increment, doubles the array and retries, so appending to a
		// full array of 100 gives capacity 200 and size 101.
		try {
			data[count++] = i;
			}
			catch (ArrayIndexOutOfBoundsException ex) {count--; enlarge(); return append(i);}
		return this;
		} 

	public final synchronized IntBuffer append(DataInput in, int count) throws IOException {
		for (int i = 0; i < count; i++) append(in.readInt());
		return this;
		} 

	/**
	 * Doubles until the other buffer's valid slots fit, then copies only those; with size 150 and
	 * capacity 200, adding 120 doubles once to 400.
	 */
	public final synchronized IntBuffer append(IntBuffer ia) {
		while (data.length < count + ia.count) enlarge();
		System.arraycopy(ia.data, 0, data, count, ia.count);
		count += ia.count;
		return this;
		} 
	public final synchronized int capacity() {
		return data.length;
	} 

	public final synchronized void clear() {
		count = 0; position = 0;
		} 

	public final synchronized void deleteInt() {
		if (position < count && position >= 0) {
			// Shifts each later element left by one over the slot at the cursor; the cursor stays
			// put, so it then points at the element that followed.
			for (int i = position, j = --count; i < j;) data[i] = data[++i];
		} else throw new ArrayIndexOutOfBoundsException();
	} 

	public final synchronized void deleteInt(int i) {
		if (i < count && i >= 0) {
			for (int j = i, l = --count; j < l;) data[j] = data[++j];
		} else throw new ArrayIndexOutOfBoundsException();
	} 

	/**
	 * Returns the backing array itself, so slots at or past size() are also visible, and after a
	 * later enlarge the caller still holds the old array.
	 */
	public final synchronized int[] getIntArray() {
		return data;
		} 

	public final synchronized void insertInt(int i) {
		if (count == data.length) enlarge();
		// Moves the slots from the cursor up to the size up by one to open a gap; the enlarge just
		// above makes room for the extra slot.
		System.arraycopy(data, position, data, (position + 1), (count - position));
		data[position] = i;
		count++;
	} 

	public final synchronized void insertInt(int i, int j) {
		if (count == data.length) enlarge();
		System.arraycopy(data, j, data, (j + 1), (count - j));
		data[j] = i;
		count++;
	}

	public final synchronized int readInt() {
		if (position >= count)throw new ArrayIndexOutOfBoundsException();
		return data[position++];
	} 

	public final synchronized int readInt(int i) {
		if (i >= count) throw new ArrayIndexOutOfBoundsException();
		return data[i];
		} 

	public final synchronized void seek(int i) {
		if (i >= 0 && i < count) position = i;
		else throw new ArrayIndexOutOfBoundsException();
	} 

	public final synchronized void setSize(int i) {
		// Can raise the size up to the capacity without writing anything, exposing whatever those
		// slots hold, and leaves the cursor where it is.
		if (i <= data.length && i >= 0) count = i;
		else throw new ArrayIndexOutOfBoundsException();
		}

	public final synchronized int size() {
		return count;
	} 

	public final synchronized void writeInt(int i) {
		if (position >= count) throw new ArrayIndexOutOfBoundsException();
		data[position++] = i;
	} 

	public final synchronized void writeInt(int i, int j) {
		if (j >= count) throw new ArrayIndexOutOfBoundsException();
		data[j] = i;
	} 

	public final synchronized void writeInts(DataOutput out) throws IOException {
		for (int i = 0; i < count; i++) out.writeInt(data[i]);
	} 

	public final synchronized void writeInts(DataOutput out, int length) throws IOException {
		// Writes the first length slots whatever the current size is.
		for (int i = 0; i < length; i++) out.writeInt(data[i]);
	}

	private final void enlarge() {
		// Doubles the capacity, e.g. 100 to 200; an empty array grows to one slot.
		int increment = Math.max(data.length, 1);
		int[] new_one = new int[data.length + increment];
		System.arraycopy(data, 0, new_one, 0, data.length);
		data = new_one;
	}
}
