package com.lanrizo.util.huffman;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Huffman decompressor that reads the compressed data
 * from an InputStream.
 */

public class DeCompressorInputStream extends FilterInputStream
{	
	// Tree node, this class will be used on the special Hashtable

	private final class Note
	{
		boolean    isLeaf   = false;
		public int charCode = -1;
		public int charHash;
		public int parents;
		Note       leftChild;
		Note       rightChild;
		
		Note( int charCode )
		{
			if ( charCode >= 0 )
				isLeaf = true;
			
			this.charCode = charCode;
		}
		
		/**
		 * hashNumber is read from bit treeLevel - 1 down to bit 0: 1 goes right, 0 left, and the
		 * node reached at level 0 becomes the leaf, matching the compressor's codes.
		 */
		final void addNote( int charCode, int hashNumber, int parents, int treeLevel )
		{
			if (treeLevel == 0)
			{
				this.charCode = charCode;
				isLeaf = true;
				this.charHash = hashNumber;
				this.parents = parents;
				return;
			}
			
			int Mask = 1 << (treeLevel - 1);
			
			if ( (hashNumber & Mask) == Mask )
			{
				if (rightChild == null)
				{
					rightChild = new Note( -1 );
					this.parents = parents - treeLevel + 1;
				}
				
				rightChild.addNote( charCode, hashNumber, parents, treeLevel - 1 );
				return;
			}
			
			if (leftChild == null)
			{
				leftChild = new Note( -1 );
				this.parents = parents - treeLevel + 1;
			}
			
			leftChild.addNote( charCode, hashNumber, parents, treeLevel - 1 );
		}
	}
	
	Note root = new Note( -1 ); //The root !

	public DeCompressorInputStream( InputStream in ) throws IOException
	{
		super( in );
		
		// The whole tree header is read here, so construction blocks until it has arrived.
		root = createTree();
	}
	
	/**
	 * @see java.io.FilterInputStream#read(byte[])
	 */
	
	public int read( byte[] b ) throws IOException
	{
		int cn = 0;
		
		for ( int t = 0, blen = b.length; t < blen; t++ )
		{
			int nextAscii = read();
			
			if ( nextAscii == -1 )
				break;
			
			b[ t ] = ( byte ) nextAscii;
			cn++;
		}
		
		// A zero-length array returns 0; -1 comes only when nothing could be read into a non-empty
		// array.
		return cn == 0 && b.length > 0 ? -1 : cn;
	}
	
	/**
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	
	public int read( byte[] b, int off, int len ) throws IOException
	{
		int cn = off,t1	= 0,	t2	= 0;
		
		for ( int t = off; t < off + len; t++ )
		{
			int nextAscii = read();
			
			if ( nextAscii == -1 )
				break;
			
			b[ cn++ ] = ( byte ) nextAscii;
		}
		
		return cn == off && len > 0 ? -1 : cn - off;
	}
	
	/**
	 * @see java.io.FilterInputStream#close()
	 */
	
	public void close() throws IOException
	{
		super.close();
	}
	
	/*
	 * Reads the initial Huffman Tree, and reconstructs it in
	 * a Binary Search Tree.
	 */
	
	private final Note createTree() throws IOException
	{
		// readBits may return a negative byte, so it is masked; the stored value is one less than
		// the leaf count, so 255 means 256 leaves.
		int configSize = ( readBits() & 0xFF ) + 1;	//Config size should be >= 1
		int hashCode = 0;
		int entriesRead = 0;	//How many entries have been read so far
		int offsetAtLevel;	//How many entries are held for the current level
		int currentLevel  = -1;	//Last knowned level
		int t;
		
		while ( configSize > entriesRead )	//Reading lines from client's preamble
		{
			// Each count is for the next depth, starting at depth 0.
			offsetAtLevel = readBits() & 0xFF;
			currentLevel++;
			// 256 codes of length 8 go out as a count of 0; they are all 256 leaves.
			if ( offsetAtLevel == 0 && currentLevel == 8 && entriesRead == 0 && configSize == 256 )
				offsetAtLevel = 256;
			
			for ( int i = 0; i < offsetAtLevel; i++ )
			{
					//Begin reading an entry for a line in the Huffman tree.
				
				int thisChar = readBits() & 0xFF;
				
				// Code bits arrive lowest first; bit t goes to position t.
				for ( t = 0; t < currentLevel; ++t )
					if ( readBit() == 1 )
						hashCode += ( 1 << t );
				
				root.addNote( thisChar, hashCode, currentLevel, currentLevel );
				hashCode = 0;
			}
			
			entriesRead += offsetAtLevel;
		}
		
		return root;
	}
	
	/**
	 * @see java.io.FilterInputStream#read()
	 */
	
	public int read() throws IOException
	{
		Note theNote = root;
		int 	 bitVal = 0;
		
		// One bit per edge from the root; end of input before a leaf gives -1.
		while ( ( bitVal = readBit() ) != -1 )
			if ( bitVal == 0 )
				if ( ( theNote = theNote.leftChild ).isLeaf )
					return theNote.charCode;
				else;
			else
				if ( ( theNote = theNote.rightChild ).isLeaf )
					return theNote.charCode;
		
		return -1;
	}

	private final byte	buf[] = new byte[ 2048 ];
	private int 		bufpos;
	private int 		bufmax 		= -1;
	/**
	 * bit indexes the next unread bit of currentByte, from 7 down; -1 means the reader is on a
	 * byte boundary.
	 */
	private int      bit    		= -1;
	private int      currentByte;

	// Reads the next 8 bits, which may span two bytes of the input.
	private final int readBits() throws IOException
	{
		if (bit == -1)
		{
			if (bufpos >= bufmax)
			{
				bufmax = in.read( buf );
				if (bufmax == -1)
					return -1;
				bufpos = 0;
			}

			// On a byte boundary the next byte is returned whole, as a signed value, and bit stays
			// -1; callers mask it.
			return buf[bufpos++];
		}
		else
		{
			// Off a boundary the bit + 1 unread low bits of currentByte become the high bits and
			// the top 7 - bit bits of the next byte fill the rest. With bit 2: three old bits
			// shifted left by 5, five new bits shifted right by 3. bit stays the same since 8 bits
			// were taken.
			int bitMask = (1 << (bit + 1)) - 1;
			int bits = ((bitMask & currentByte) << (7 - bit));

			if (bufpos >= bufmax)
			{
				bufmax = in.read( buf );
				if (bufmax == -1)
					return -1;
				bufpos = 0;
			}

			currentByte = buf[bufpos++];
			bits |= ((0xFF ^ bitMask) & currentByte) >> (bit + 1);

			return bits;
		}
	}

	private final int readBit() throws IOException
	{
		if (bit == -1)
		{
			if (bufpos >= bufmax)
			{
				bufmax = in.read( buf );
				if (bufmax == -1)
					return -1;
				bufpos = 0;
			}

			currentByte = buf[bufpos++];
			bit = 7;
		}

		// Bits are taken highest first, matching BitOutputStream.
		return (currentByte >> bit--) & 0x01;
	}
}
