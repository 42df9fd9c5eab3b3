package com.lanrizo.lang;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.InputStream;

/**
 * Two cursors: length ends the stored data used by append, equals and toString; offset is the
 * position for read, write, insert and delete. Multi-byte values are big-endian, and a char is two
 * bytes, high first.
 */
public class ByteBuffer extends InputStream implements DataInput,DataOutput,Cloneable {
	
	static int defaultCapacity = 1000;
	
	static int defaultCapacityIncrease = 1000;
	
	public ByteBuffer() {
		this(defaultCapacity,defaultCapacityIncrease);
	}
	
	public ByteBuffer(int capacity) {
		this(capacity,defaultCapacityIncrease);
	}
	
	public ByteBuffer(int capacity,int capacityIncrease) {
		this.b = new byte[capacity];
		this.capacityIncrease = capacityIncrease;
	}

	public ByteBuffer(byte[] b) {
		this(b.length,defaultCapacityIncrease);
		System.arraycopy(b,0,this.b,0,b.length);
		// offset stays 0, so reads start at the first copied byte.
		length += b.length;
	}

	/** Set useArray to true, if the object should use the array as its internal array, set
	 * it to false if an array must be created.
	 */
	public ByteBuffer(byte[] b,boolean useArray) {
		// With useArray the caller's array becomes the storage. length stays 0 until setLength,
		// and capacityIncrease stays 0, so growth allocates only what is needed.
		if(useArray) this.b = b;
		else {
			this.b = new byte[b.length];
			System.arraycopy(b,0,this.b,0,b.length);
		}
	}
	
	private static ByteBuffer[] reuse = new ByteBuffer[100];
	
	private static int rc = 0;
	
	private static ByteBuffer template = new ByteBuffer(defaultCapacity,defaultCapacityIncrease);
	
	/**
	 * The byte array is copied so the clone and the original do not share storage.
	 */
	public Object clone() throws CloneNotSupportedException {
		ByteBuffer b = (ByteBuffer) super.clone();
		b.b = (byte[]) b.b.clone();
		return b;
	}
	
  /**
   * A pooled buffer is taken first; otherwise template is cloned, and clone copies the array so
   * buffers never share the template's storage.
   */
  public synchronized static ByteBuffer create() {
    if(rc>0) return reuse[--rc];
    try {
    	return (ByteBuffer) template.clone();
    }
    catch(CloneNotSupportedException cnse) {
    	throw new NullPointerException("Exception while trying to clone.");
    }
  }
  
  private synchronized static void reuse(ByteBuffer b) {
    if(rc<100) {
      reuse[rc++] = b;
      b.length = 0;
      b.offset = 0;
    }
  }
  
  /**
   * Buffers whose length exceeds 10000 are not pooled, and the pool holds at most 100; reuse
   * clears length and offset but keeps capacity and old bytes.
   */
  public void reuse() {
    if(length>10000) return;
    reuse(this);
  }
	
	public ByteBuffer append(boolean b) {
		ensureCapacity(1);
		// readBoolean is true only for the byte value 1.
		this.b[length++] = b ? (byte) 1 : (byte) 0;
		return this;
	}

	public ByteBuffer append(byte b) {
		ensureCapacity(1);
		this.b[length++] = b;
		return this;
	}

	public ByteBuffer append(byte[] b) {
		ensureCapacity(b.length);
		System.arraycopy(b,0,this.b,length,b.length);
		length += b.length;
		return this;
	}
	
	public ByteBuffer append(byte[] b,int offset,int length) {
		ensureCapacity(length);
		System.arraycopy(b,offset,this.b,this.length,length);
		this.length += length;
		return this;
	}

	public ByteBuffer append(char c) {
		ensureCapacity(2);
		b[length++] = (byte) ((c&0xff00) >> 8);
		b[length++] = (byte) (c&0xff);
		return this;
	}

	public ByteBuffer append(char[] ch) {
		ensureCapacity(ch.length << 1);
		for(int i=0;i<ch.length;i++) {
			b[length++] = (byte) ((ch[i]&0xff00) >> 8);
			b[length++] = (byte) (ch[i]&0xff);
		}
		return this;
	}

	public ByteBuffer append(char[] ch,int index,int length) {
		ensureCapacity(length << 1);
		final int max = index+length;
		for(int i=index;i<max;i++) {
			b[this.length++] = (byte) ((ch[i]&0xff00) >> 8);
			b[this.length++] = (byte) (ch[i]&0xff);
		}
		return this;
	}

	public ByteBuffer append(double d) {
		return append(Double.doubleToLongBits(d));
	}

	public ByteBuffer append(float f) {
		return append(Float.floatToIntBits(f));
	}

	/** <p>Appends four bytes (a java Int)</p>
	 */
	public ByteBuffer append(int i) {
		ensureCapacity(4);
		b[length++] = (byte) (i>>>24);
		b[length++] = (byte) (i>>>16);
		b[length++] = (byte) (i>>>8);
		b[length++] = (byte) i;
		return this;
	}

	public ByteBuffer append(int[] i) {
		for(int j=0;j<i.length;j++) append(i[j]);
		return this;
	}

	/** <p>Appends 8 bytes (a java Long)</p>
	 */
	public ByteBuffer append(long l) {
		ensureCapacity(8);
		b[length++] = (byte) (l>>>56);
		b[length++] = (byte) (l>>>48);
		b[length++] = (byte) (l>>>40);
		b[length++] = (byte) (l>>>32);
		b[length++] = (byte) (l>>>24);
		b[length++] = (byte) (l>>>16);
		b[length++] = (byte) (l>>>8);
		b[length++] = (byte) l;
		return this;
	}

	/** <p>Appends two bytes (a java Short)</p>
	 */
	public ByteBuffer append(short s) {
		ensureCapacity(2);
		b[length++] = (byte) (s>>>8);
		b[length++] = (byte) s;
		return this;
	}

	/** <p>Appends the content of s as a character string. This might
	 * occupy twice the memory of s.</p>
	 */
	public ByteBuffer append(String s) {
		final int sl = s.length();
		ensureCapacity(sl<<1);
		for(int i=0;i<sl;i++) {
			char c = s.charAt(i);
			b[length++] = (byte) ((c&0xff00) >> 8);
			b[length++] = (byte) (c&0xff);
		}
		return this;
	}

	public ByteBuffer append(ByteBuffer s) {
		return append(s.b,0,s.length);
	}

	/** Appends null or a Long object
	 */
	public ByteBuffer appendLongObject(Long l) {
		if(l==null) return append(false);
		return append(true).append(l.longValue());
	}

	/** Appends null or String
	 */
	public ByteBuffer appendString(String s) {
		if(s!=null) {
			char[] c = s.toCharArray();
			ensureCapacity((c.length<<1)+5);
			b[length++] = 1;
			b[length++] = (byte) (c.length>>>24);
			b[length++] = (byte) (c.length>>>16);
			b[length++] = (byte) (c.length>>>8);
			b[length++] = (byte) c.length;
			for(int i=0;i<c.length;i++) {
				b[length++] = (byte) ((c[i]&0xff00) >> 8);
				b[length++] = (byte) (c[i]&0xff);
				}
			return this;
		}
		else {
			ensureCapacity(1);
			b[length++] = 0;
			return this;
		}
	}

	public byte byteAt(int index) {
		return b[index];
	}

	public int capacity() {
		return b.length;
	}

	public void checkRead(int count) {
		if((offset+count)>length) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer("Can not read ").append(count).append(" byte(s).").toString());
		}
	}

	public void delete(int count) {
		if((offset+count)>length) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer("Can not remove ").append(count).append(" byte(s).").toString());
		}
		// Removes count bytes starting at offset by shifting the tail left; offset stays put. With
		// length 10, offset 2 and count 3, five bytes move to index 2 and length becomes 7.
		byte[] tmp = new byte[length-offset-count];
		System.arraycopy(b,offset+count,tmp,0,tmp.length);
		System.arraycopy(tmp,0,b,offset,tmp.length);
		length -= count;
	}

	/**  Removes one byte of data.
	 */
	public void deleteByte() {
		delete(1);
	}
	

	/** Removes two byte of data. This is normally a Java character.
	 */
	public void deleteChar() {
		delete(2);
	}
	

	/** Removes eight byte of data. This can be a java long or double.
	 */
	public void deleteDouble() {
		delete(8);
	}
	

	/** Removes four byte of data, the size written by writeFloat.
	 */
	public void deleteFloat() {
		delete(4);
	}
	

	/** Removes four byte of data. This is normally a java int.
	 */
	public void deleteInt() {
		delete(4);
	}
	

	/** Removes eight byte of data. This can be a java long or double.
	 */
	public void deleteLong() {
		delete(8);
	}
	

	/** Removes two byte of data. This is normally a java short.
	 */
	public void deleteShort() {
		delete(2);
	}
	
	protected void enlarge(int minimum) {
		final int add = Math.max(capacityIncrease,minimum);
		byte[] nb = new byte[b.length+add];
		System.arraycopy(b,0,nb,0,length);
		b = nb;
	}

	/** If there is not enough room to append the given number of bytes, then
	 * the internal buffer is enlarged.
	 */
	public void ensureCapacity(int additional) {
		// append writes at length and write at offset, so room is counted from the further one.
		final int end = Math.max(length,offset);
		try {
			// Probing index end+additional grows the array unless one byte beyond the request
			// is already free. The new size is max(needed, capacity+capacityIncrease): capacity
			// 1000, length 995, additional 5 probes index 1000 and grows to 2000. The whole old
			// array is copied, so bytes written past length are kept.
			byte bx = b[end+additional];
		}
		catch(ArrayIndexOutOfBoundsException aioobe) {
			final int needed = end+additional;
			byte[] nb = new byte[Math.max(needed,b.length+capacityIncrease)];
			System.arraycopy(b,0,nb,0,b.length);
			b = nb;
		}
	}

	/** Checks if the contents of the given object is the same as
	 * this object.
	 */
	public boolean equals(Object o) {
		if(o==null || !(o instanceof ByteBuffer)) return false;
		ByteBuffer sb = (ByteBuffer) o;
		// Only the first length bytes are compared; offset and capacity are ignored.
		if(length!=sb.length) return false;
		for(int i=0;i<length;i++) {
			if(b[i]!=sb.b[i]) return false;
		}
		return true;
	}
	
	/** Gets the internal byte buffer. Please use with caution,
	 * since this array is used internally by this buffer.
	 */
	public byte[] getByteArray() {
		return b;
	}

	/** Copies the bytes from srcBegin to srcEnd into dst, one char per byte.
	 */
	
	public void getBytes(int srcBegin,int srcEnd,char[] dst,int dstBegin) {
		for(int i=srcBegin;i<srcEnd;i++) {
			// Each byte is widened to a char in 0..255.
			dst[dstBegin+i-srcBegin] = (char) (b[i]&0xff);
		}
	}

	/** Gets the sum of all bytes in the buffer as checksum.
	 */
	public long getCheckSum() {
		// Bytes are summed as signed values, so {0x01, 0xFF} gives 0.
		long cs = 0;
		for(int i=0;i<length;i++) {
			cs += b[i];
		}
		return cs;
	}
	
	public int getOffset() {
		return this.offset;
	}
	
	void insert(int count) {
		ensureCapacity(count);
		// Opens a count-byte gap at offset by shifting [offset, length) right; the following write
		// fills the gap and advances offset past it.
		System.arraycopy(b,offset,b,offset+count,length-offset);
		length += count;
	}
	
	/** Inserts a byte at the current reader/writer position.
	 */
	public void insertByte(byte b) {
		insert(1);
		writeByte(b);
	}
	
	/** Inserts a char at the current reader/writer position.
	 */
	public void insertChar(char c) {
		insert(2);
		writeChar(c);
	}
	
	/** Inserts a double at the current reader/writer position.
	 */
	public void insertDouble(double d) {
		insert(8);
		writeDouble(d);
	}
	
	/** Inserts a float at the current reader/writer position.
	 */
	public void insertFloat(float f) {
		insert(4);
		writeFloat(f);
	}
	
	/** Inserts an int at the current reader/writer position.
	 */
	public void insertInt(int i) {
		insert(4);
		writeInt(i);
	}
	
	/** Inserts a long at the current reader/writer position.
	 */
	public void insertLong(long l) {
		insert(8);
		writeLong(l);
	}
	
	
	public int length() {
		return length;
	}
	
	//
	// DataInput interface
	//
	
	public int read() {
		// At length the stream ends, which InputStream reports as -1.
		return offset<length ? readUnsignedByte() : -1;
	}
	
	public byte readByte() {
		// Past length this returns -1 instead of throwing, which reads the same as a stored byte
		// 0xFF.
		return offset<length ? b[offset++] : (byte) -1;
	}
	
	public int readUnsignedByte() {
		checkRead(1);
		// Maps signed bytes -128..-1 to 128..255, so byte 0xFF reads as 255.
		return b[offset]<0 ? b[offset++] + 256 : (int) b[offset++];
	}

	/**
	 * Unchecked; callers call checkRead once for the whole value before using this.
	 */
	protected int readUnsignedByte_() {
		return b[offset]<0 ? b[offset++] + 256 : (int) b[offset++];
	}

	public boolean readBoolean() {
		checkRead(1);
		return readByte()==1;
	}
	
	public char readChar() {
		checkRead(2);
		return (char) ((readUnsignedByte_()<<8) + readUnsignedByte_());
	}

	public void readChars(char[] c,int offset,int count) {
		// All count*2 bytes are bounds-checked up front.
		checkRead(count<<1);
		final int max = offset+count;
		for(int i=offset;i<max;i++) {
			c[i] = (char) ((readUnsignedByte_()<<8) + readUnsignedByte_());
		}
	}

	public double readDouble() {
		return Double.longBitsToDouble(readLong());
	}
	
	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}
	
	public void readFully(byte[] by) {
		checkRead(by.length);
		System.arraycopy(b,offset,by,0,by.length);
		offset += by.length;
	}
	
	public void readFully(byte[] by,int off,int len) {
		checkRead(len);
		System.arraycopy(b,offset,by,off,len);
		offset += len;
	}

	public int readInt() {
		checkRead(4);
		return (readUnsignedByte_()<<24) + (readUnsignedByte_()<<16)+ (readUnsignedByte_()<<8)+ readUnsignedByte_();
	}
	
	public String readLine() {
		throw new RuntimeException("Not implemented.");
	}
	
	static long L_COR = 0x100000000L;
	
	/** Reads a Long. 
	 */
	public long readLong() {
		long l1 = (long) readInt();
		long l2 = (long) readInt();
		// The second readInt is signed, so adding 2^32 turns it into the unsigned low word before
		// it is summed with the high word. For bytes 00 00 00 00 FF FF FF FF, l2 is -1 and becomes
		// 4294967295.
		if(l2<0) l2 += L_COR;
		return (l1<<32) + l2;
	}
	
	/** Reads a Long object.
	 */
	public Long readLongObject() {
		if(readBoolean()) {
			return new Long(readLong());
		}
		return null;
	}
	
	public short readShort() {
		checkRead(2);
		return (short) ((readUnsignedByte_()<<8) + readUnsignedByte_());
	}
	
	/**
	 * @return Returns the contents of the string by value. The returned string does not cause any problems with the internal byte array.
	 */
	public String readString() {
		if(readBoolean()) {
			final int l = readInt();
			char[] c = new char[l];
			readChars(c,0,l);
			return new String(c);
		}
		else return null;
	}
	
	public int readUnsignedShort() {
		throw new RuntimeException("Not implemented.");
	}
	
	public String readUTF() {
		throw new RuntimeException("Not implemented.");
	}

	//
	// DataOutput and other
	//

	
	public void reset() {
		offset = 0;
	}
	
	
	public void seek(int offset) {
		// offset may equal length, which positions it at the end of the data.
		if(offset>=0 && offset<=length) this.offset = offset;
		else throw new IllegalArgumentException(new StringBuffer("Invalid offset: ").append(offset).toString());
	}
	
	public void setByteAt(int index,byte ch) {
		if(index>=length) throw new ArrayIndexOutOfBoundsException(new StringBuffer(String.valueOf(index)).append(" >= ").append(length).toString());
		b[index] = ch;
	}
	

	/** Alters the default capacity of new ByteBuffers and renews the template
	 * used by create().
	 */
	public static void setDefaultCapacity(int capacity) {
		// Only later create() clones get the new capacity; pooled buffers keep their size.
		defaultCapacity = capacity;
		template = new ByteBuffer();
	}
	
	
	/** Alters the default value of ByteBuffers capacity increase.
	 */
	public static void setDefaultCapacityIncrease(int capacityIncrease) {
		defaultCapacityIncrease = capacityIncrease;
	}
	
	
	public void setLength(int length) {
		// Bounded by capacity, not by written data, so bytes past the old length become visible as
		// they are.
		if(length>=0 && length<=b.length) this.length = length;
		else throw new IllegalArgumentException(new StringBuffer("Invalid length: ").append(length).toString());
	}
	
	public int skipBytes(int count) {
		final int o = offset;
		offset += count;
		// Past the end, offset clamps to length-1 (or 0), and the actual movement is returned.
		// With length 10, offset 8 and count 5, offset becomes 9 and 1 is returned.
		if(offset>length) offset = Math.max(length-1,0);
		return offset-o;
	}
	
	/** Returns the buffer as a string, decoded with the platform's default charset.
	 */
	
	public String toString() {
		// Raw bytes are decoded, so text stored by append(String) at two bytes per char does not
		// read back as the same string.
		return new String(b,0,length);
	}
	
	//
	// DataOutput interface
	//
	
	public void writeBoolean(boolean b) {
		write(b ? (byte) 1 : (byte) 0);
	}
	
	public void writeBytes(String s) {
		throw new RuntimeException("Not implemented.");
	}
	
	public void write(byte b) {
		// write methods store at offset and advance it, overwriting existing bytes; length is not
		// changed.
		ensureCapacity(1);
		this.b[offset++] = b;
	}
	
	public void writeByte(int b) {
		ensureCapacity(1);
		this.b[offset++] = (byte) b;
	}
	
	public void write(byte[] b) {
		ensureCapacity(b.length);
		System.arraycopy(b,0,this.b,offset,b.length);
		offset += b.length;
	}
	
	public void write(byte[] b,int offset,int length) {
		ensureCapacity(length);
		System.arraycopy(b,offset,this.b,this.offset,length);
		this.offset += length;
	}
	
	public void writeChar(int c) {
		write((byte) ((c&0xff00) >> 8));
		write((byte) (c&0xff));
	}
	
	public void writeChars(String s) {
		throw new RuntimeException("Not implemented.");
	}
	
	public void write(char[] ch) {
		for(int i=0;i<ch.length;i++) {
			writeChar(ch[i]);
		}
	}

	public void write(char[] ch,int index,int length) {
		for(int i=index;i<index+length;i++) {
			writeChar(ch[i]);
		}
	}

	public void writeDouble(double d) {
		writeLong(Double.doubleToLongBits(d));
	}
	
	public void writeFloat(float f) {
		writeInt(Float.floatToIntBits(f));
	}
	
	public void write(int i) {
		writeByte(i);
	}
	
	/** Writes four bytes at the current offset.
	 */
	
	public void writeInt(int i) {
		ensureCapacity(4);
		b[offset++] = (byte) (i>>>24);
		b[offset++] = (byte) (i>>>16);
		b[offset++] = (byte) (i>>>8);
		b[offset++] = (byte) i;
	}
	
	/** Writes eight bytes at the current offset.
	 */
	
	public void writeLong(long l) {
		ensureCapacity(8);
		b[offset++] = (byte) (l>>>56);
		b[offset++] = (byte) (l>>>48);
		b[offset++] = (byte) (l>>>40);
		b[offset++] = (byte) (l>>>32);
		b[offset++] = (byte) (l>>>24);
		b[offset++] = (byte) (l>>>16);
		b[offset++] = (byte) (l>>>8);
		b[offset++] = (byte) l;
	}
	
	/** Writes two bytes (a java Short) at the current offset.
	 */
	
	public void writeShort(int s) {
		ensureCapacity(2);
		b[offset++] = (byte) (s>>>8);
		b[offset++] = (byte) s;
	}
	
	public void writeUTF(String s) {
		throw new RuntimeException("Not implemented.");
	}
	
	//
	// Internal variables
	//
	
	byte[] b;
	int length;
	int offset;
	int capacityIncrease;
	
}
