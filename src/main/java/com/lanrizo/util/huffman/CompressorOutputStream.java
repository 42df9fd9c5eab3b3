package com.lanrizo.util.huffman;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Large File Huffman Compressor, usable as an OutputStream.
 * 
 */

public class CompressorOutputStream extends FilterOutputStream
{
    // Character frequencies, and probabilities, and the nodes vector
    // Frequency count takes place on a unsigned char basis.

    private int             fileSize        = -1;

    /**
     * Counts per unsigned byte value, 0 to 255.
     */
    private int             frequencies[]   = new int[ 256 ];
    private Vector          ordered         = new Vector( 256 );
    /**
     * Every written byte is kept here until close; fileSize is the index of the last stored byte,
     * so the count is fileSize + 1.
     */
    private byte            contents[]      = new byte[ 1024 ];
    private BitOutputStream bitOut;
    
    public CompressorOutputStream( OutputStream out ) throws IOException
    {
        super( out );
        
        for ( int t = 0; t < 256; t++ )
        	frequencies[ t ] = 0;
    }
    
    /**
     * @see java.io.FilterOutputStream#close()
     */
    
    public void close() throws IOException
    {
    	// fileSize from 0 means at least one byte was stored; otherwise close writes nothing, but
    	// still closes the wrapped stream.
    	if ( fileSize >= 0 )
    	{
    		// Order matters: getHashCodes fills ordered, which writeCompressedFile then reads.
    		Note tree = createTree();
    		Hashtable hash = getHashCodes( tree );
    		
    		writeCompressedFile( hash );
    		bitOut.close();
    	}
    	super.close();
    }
    
    /*
     * For each of the 256 byte values check their probabilities and
     * insert them in a vector of nodes in probability order.
     */
    
    private Vector createOrderedVector( float[] pStat )
    {
    	Note note;
    	Vector vn = new Vector( 256 );
    	
    	for ( int t = 0; t < 256; t++ )
    	{
    		// Byte values never written get no node and no code.
    		if ( pStat[ t ] != 0 )
    		{
    			note = new Note( pStat[ t ], t );
    			
    			vn = insertNoteInProbOrder( vn, note );
    		}
    	}
    	
    	return vn;
    }
    
    /**
     * Create the Huffman tree that'll be used by the compressor.
     */
    
    private Note createTree()
    {
    	float pStat[] = new float[ 256 ];
    	
    	for ( int t = 0; t < 256; t++ )
    		pStat[ t ] = 0f;
    	
    	// fileSize is a common divisor here (at least 1); only the order of these values shapes the tree.
    	for ( int t = 0; t < 256; t++ )
    		pStat[ t ] = ( ( float ) frequencies[ t ] / ( float ) Math.max( fileSize, 1 ) );
    	
    	Vector vn = createOrderedVector( pStat );
    	int size = vn.size();
    	
    	Note note;
    	
    	// The vector is kept most probable first, so the last two are the least probable; they are
    	// joined until one root remains.
    	while ( size > 1 )
    	{
    		note = new Note( ( Note ) vn.elementAt( size - 2 ),
    				( Note ) vn.elementAt( size - 1 ) );
    		// Remove the last two elements from the vector, and insert the
    		// new compound note
    		
    		vn.removeElementAt( size - 1 );
    		// The last element is already removed, so size - 2 still names the other merged node.
    		vn.removeElementAt( size - 2 );
    		vn = insertNoteInProbOrder( vn, note );
    		
    		size = vn.size();
    	}
    	
    	return (Note)vn.elementAt(0);
    }
    
    /**
     * @see java.io.FilterOutputStream#flush()
     */
    
    public void flush() throws IOException
    {
    	super.flush();
    }

    /**
     * Walks the tree, assigns a code to every leaf and returns
     * the leaves keyed by character.
     */

    private Hashtable getHashCodes( Note note )
    {
    	float probabilityCost = 0f;

    	Vector leafNodes = new Vector( 256 );
        
    	int leavesStillAround = 1;
    	int currentNodeIndex = 0;
    	// The vector holds the nodes still to visit; the last, least probable one is taken each
    	// time.
    	leafNodes.addElement( note ); // Seed first item
    	// A lone symbol is the root itself: it still gets a one-bit code (0), as a left child.
    	if ( note.isLeaf )
    		note.parents = 1;
        
    	Hashtable hc = new Hashtable( 256 );
    	Note left, right, targetNote;
    	
    	while ( leavesStillAround != 0 )
    	{
    		targetNote = ( Note ) leafNodes.elementAt( currentNodeIndex );
    		
    		if ( !targetNote.isLeaf )
    		{    			
    			left = targetNote.leftChild;
    			right = targetNote.rightChild;
    			
    			// A child is one level deeper; its code is the parent's code with 0 appended for
    			// left and 1 for right, so the first step from the root is the highest bit. Root,
    			// right, left gives charHash 2 (binary 10) with parents 2.
    			left.parents = right.parents = targetNote.parents + 1;
    			right.charHash = ( targetNote.charHash << 1 ) + 1;
    			left.charHash = targetNote.charHash << 1;
    			
    			leafNodes = insertNoteInProbOrder( leafNodes, left );
    			leafNodes = insertNoteInProbOrder( leafNodes, right );
    			
    			leafNodes.removeElement( targetNote );
    			leavesStillAround = leafNodes.size();
    			currentNodeIndex = leavesStillAround - 1;
    		}
    		else
    		{
    				// Leaf found, Add the specified target note to the hashtable
    				// and remove it from the vector. Calculate it's probability cost
    				// and insert it - according to how many parents it has - for further
    				// processsing below.
    			
    			hc.put( new Integer( targetNote.charCode ), targetNote );
    			leafNodes.removeElement( targetNote );
    			
    			// ordered ends up sorted by code length, shortest first.
    			insertNoteInPrntOrder( targetNote );
    			leavesStillAround = leafNodes.size();
    			currentNodeIndex = leavesStillAround - 1;
    			probabilityCost += ( targetNote.parents * targetNote.probability );
    		}
    	}
    	return hc;
    }
    
    /*
     * Returns How many leaf-nodes of the ordered Vector which have the same
     * value on the parents property.
     * 
     * @param offset the starting point (specified from an upper level)
     */
    
    private int getLevelCount( int offset )
    {
    	// ordered must be sorted by parents; this counts the run of equal depth starting at
    	// offset.
    	Note noteToTest = ( Note ) ordered.elementAt( offset );
    	int checkPars   = noteToTest.parents;
    	int ordVecSz    = ordered.size();
    	            
    	for ( int t = offset; t < ordVecSz; t++ )
    		if ( ( ( Note ) ordered.elementAt( t ) ).parents != checkPars )
    			return t - offset;
    	
    	return ordVecSz - offset;
    }
    
    /*
     * Returns a copy of the contents array, enlarged by 1024 bytes.
     *
     * @return 		the increased array.
     */
    
    private byte[] increaseArrayCapasity()
    {
    	// Grows by a fixed 1024 bytes, so each growth copies the whole buffer.
    	byte byteArray[] = new byte[ contents.length + 1024 ];
    	System.arraycopy( contents, 0, byteArray, 0, contents.length );
    	
    	return byteArray;
    }
    
    /*
     * Insert into a Vector the note [provided] keeping the
     * Vector in order based on number of parents.
     *
     */
    
    private void insertNoteInPrntOrder( Note note )
    {
    	int parentsInNote = note.parents;
    	int configSize = ordered.size();
    	
    	boolean continueSearch = true;
    	
    	for ( int t = 0; t < configSize && continueSearch; t++ )
    	{
    		if ( parentsInNote < ( ( Note ) ordered.elementAt( t ) ).parents )
    		{
    			ordered.insertElementAt( note, t );
    			continueSearch = false;
    		}
    	}
    	
    	// No deeper note was found, so the note goes at the end; equal depths stay in insertion
    	// order.
    	if ( !ordered.contains( note ) )
    		ordered.addElement( note );
    }
    
    /*
     * Insert note in a probabilities based order,
     * from most to least probable.
     */

    private Vector insertNoteInProbOrder( Vector vnVec, Note nt )
    {
    	Note ve;
    	float theProb = nt.probability;
    	int szVal = vnVec.size();
    	boolean goAhead = true;
    	
    	for ( int t = 0; t < szVal && goAhead; t++ )
    	{
    		ve = ( Note ) vnVec.elementAt( t );
    		// The strict comparison puts a note after all equal ones, keeping the order most
    		// probable first.
    		if ( theProb > ve.probability )
    		{
    			vnVec.insertElementAt( nt, t );
    			goAhead = false;
    		}
    	}
    	
    	if ( !vnVec.contains( nt ) )
    		vnVec.addElement( nt );
    	
    	return ( vnVec );
    }
    
    /**
     * @param	args
     * @throws 	IOException
     */
    
    public static void main( String args[] ) throws IOException
    {
    	// args[0] is the input file and args[1] the output file.
    	FileInputStream 	fi = new  FileInputStream( args[ 0 ] );
    	FileOutputStream 	fo = new FileOutputStream( args[ 1 ] );
		
    	CompressorOutputStream dos = new CompressorOutputStream( fo );
    	int bt, numChars = 0;
    	
    	long msStart = System.currentTimeMillis();
    	long msEnd		= 0;
    	
    	byte[] bts = new byte[ 512 ];
    	
    	// read returns -1 only at end of input; a count of 0 writes nothing.
    	while ( ( bt = fi.read( bts ) ) >= 0 )
    		dos.write( bts, 0, bt );
    	
    	dos.close();
    	
    	msEnd =	System.currentTimeMillis();
    	System.out.println( "Excecution time is " + (
    	( float ) ( msEnd - msStart ) /			
    	1000f ) + " seconds.");
    }
    
    /**
     * @see java.io.FilterOutputStream#write(int)
     */
    
    public void write( int i ) throws IOException
    {
    		// Check if the array's capacity must be increased.
    	
    	if ( fileSize + 2 > contents.length )
    		contents = increaseArrayCapasity();
    	
    	// Only the low 8 bits are counted and stored, as OutputStream.write(int) specifies.
    	frequencies[ i & 0xFF ]++;
    	// The check above grows the array when index fileSize + 1 would fall outside it: with 1024
    	// slots, fileSize 1023 triggers growth.
    	contents[ ++fileSize ] = ( byte ) i;
    }
    
    /**
     * @see java.io.FilterOutputStream#write(byte[])
     */
    
    public void write( byte[] b ) throws IOException
    {
    	write( b, 0, b.length );
    }

    /**
     * @see java.io.FilterOutputStream#write(byte[], int, int)
     */
    
    public void write( byte[] b, int off, int len ) throws IOException
    {
    		//Check if the array's capacity must be increased
    		
    	while ( fileSize + len + 1 > contents.length )
    		contents = increaseArrayCapasity();
    	
    	int nextInt;
    	
    	// The loop above has grown the array until the last new index, fileSize + len, fits.
    	for ( int t = 0; t < len; t++ )
    	{
    		// Masking turns the signed byte into an index from 0 to 255.
    		nextInt = b[ off + t ] & 0xFF;
    		
    		frequencies[ nextInt ]++;
    		contents[ ++fileSize ] = ( byte ) nextInt;
    	}
    }
    
    /*
     * Writes the codehash tree and the file contents,
     * both compressed into a new OutputStream.
     */
    
    private void writeCompressedFile( Hashtable hc ) throws IOException
    {    	
    	int 	level 		= 0;
    	int 	codeLength	= 0;
    	int 	configSize	= hc.size();
    	
    	int 	ordVecSize 	= 0;
    	
    	hc.keys();
    	Note noteA = ( Note ) ordered.elementAt( ordVecSize ), noteB;
    	
    	// bitOut writes to out directly, so the header and codes bypass this class's buffering
    	// write methods.
    	bitOut = new BitOutputStream( this, out );
    		
    	// The leaf count minus one fits in 8 bits: 256 leaves are written as 255.
    	bitOut.writeBits( configSize - 1 );
    		
    	// Header layout: for each depth from 0 up, an 8-bit leaf count; for each leaf, its 8-bit
    	// byte value and then its code bits.
    	while ( ordVecSize < configSize )
    	{
    		noteB = ( Note ) ordered.elementAt( ordVecSize );
    			
    			// Levels without leaves get a count of zero
    		while ( level++ != noteB.parents )
    			bitOut.writeBits( 0 );
    			
    		// Each pass writes a whole depth, so the next note's depth differs from codeLength; the
    		// zeros above cover depths with no leaves.
    		if ( codeLength != noteB.parents )
    		{
    			int nodesAtThisLevel = getLevelCount( ordVecSize );
    			bitOut.writeBits( nodesAtThisLevel );
    				
    			for ( int t = 0; t < nodesAtThisLevel; t++ )
    			{
    				noteB = ( Note ) ordered.elementAt( ordVecSize );
                    		
    				bitOut.writeBits( noteB.charCode );
                    		
    				int theCode = noteB.charHash;
    				codeLength = noteB.parents;
                    		
    				// Header code bits go lowest bit first; the reader rebuilds the same value.
    				for ( int i = 0; i < codeLength; ++i )
    				{
    					int ib = 1 << ( i );
    						
    					if ( ( theCode & ib ) == ib )
    						bitOut.writeBit( true );
    					else
    						bitOut.writeBit( false );
    				}
    				
    				ordVecSize++;
    			}
    		}
    	}
    
    	// aByte is incremented before use, so it starts at -1; the last index read is fileSize.
    	int aByte = -1;
    	int theCode;
    	int bitMask;
    		
    	while ( true )
    	{
    		aByte++;
    		
    		if ( aByte > fileSize )
    			break;
    		
    		// Every stored byte was counted, so its leaf is always in the table.
    		noteB = ( Note ) hc.get( new Integer( contents[ aByte ] & 0xFF ) );
    		
    		codeLength = noteB.parents;
    		theCode = noteB.charHash;
    		
    		// Data codes go highest bit first, the root's decision first, so the reader can walk
    		// down the tree.
    		for ( int t = 1; t <= codeLength; t++ )
    		{
    			bitMask = 1 << ( codeLength - t );
    			
    			if ( ( theCode & bitMask ) == bitMask )
    				bitOut.writeBit( true );
    			else
    				bitOut.writeBit( false );
    		}
    	}
    	
    	bitOut.close();
   }
    
    // Tree node, this class will be used on the special Hashtable
    
    class Note
    {
    	public boolean 	isLeaf 	= false;
    	public int	   charCode	= -1;
    	public int     charHash = 0;
    	public int     parents = 0;
        
    	public float  probability	= 0.0f;
        
    	public Note	leftChild	= null;
    	public Note	rightChild	= null;
    	
    	public Note( float prob, int character )
    	{
    		// Only a non-negative character makes a leaf; merged nodes keep charCode -1.
    		if(character>=0)
    			isLeaf = true;
            	
    		charCode = character;
    		probability = prob;
    	}
       
    	public Note( Note left, Note right )
    	{
    		probability = left.probability + right.probability;
        	
    		// The more probable child goes left and gets code bit 0; on a tie the second argument
    		// goes left.
    		if ( left.probability > right.probability )
    		{
    			leftChild = left;
    			rightChild = right;
    		}
    		else
    		{
    			leftChild = right;
    			rightChild = left;
    		}
    	}
        
    	public String toString()
    	{
    		return ( isLeaf ? "Leaf note." : "Branch note." );
    	}
    }
    
    //A Simple BitWriter, an extension of a DataOutputStream
    
    static class BitOutputStream extends DataOutputStream
    {
    	private final CompressorOutputStream owner;
    	private int bitIndex;
    	private int currentByte;
    	
    	public BitOutputStream( CompressorOutputStream owner, OutputStream out )
    	{
    		super( out );
    		
    		this.owner = owner;
    		
    		// Bits fill each byte from its high end.
    		bitIndex = 7;
    		currentByte = 0;
    	}
    	
    	/**
    	 * @see java.io.FilterOutputStream#close()
    	 */
    	
    	public void close() throws IOException
    	{
    		flush();
    		
    		super.close();
    	}
    	
    	/**
    	 * @see java.io.FilterOutputStream#flush()
    	 */
    	
    	public void flush() throws IOException
    	{
    		// A partly filled byte is written with its unused low bits as zeros.
    		if ( bitIndex != 7 )
    		{
    			super.writeByte( currentByte );
    			
    			bitIndex = 7;
    			currentByte = 0;
    		}
    		
    		super.flush();
    	}
    	
    	public void writeBit( boolean bit ) throws IOException
    	{
    		if ( bit )
    			currentByte += ( 1 << bitIndex );
    		
    		if ( --bitIndex == -1 )
    		{
    			super.writeByte( currentByte );
    			
    			bitIndex = 7;
    			currentByte = 0;
    		}
    	}
    	
    	/**
    	 * Writes the low 8 bits of the value, highest first: 0x41 gives 0,1,0,0,0,0,0,1.
    	 */
    	public void writeBits( int booleans ) throws IOException
    	{
    		for ( int t = 0; t < 8; t++ )
    		{
    			int bitMask = 1 << ( 8 - ( 1 + t ) );
    			
    			if ( ( booleans & bitMask ) == bitMask )
    				writeBit( true );
    			else
    				writeBit( false );
    		}
    	}
    }
}
