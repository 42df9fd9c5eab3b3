/*
 * Reads the code table written by CompressorOutputStream as soon as it is constructed, rebuilding
 * the Huffman tree under root. Each read then decodes one byte by walking that tree bit by bit.
 * readBits and readBit share one 512-byte buffer and bit position, so header bytes that start
 * mid-byte are reassembled across byte boundaries in the order they were written. The main method
 * decompresses the file named by its first argument into the file named by its second.
 */
package com.lanrizo.util.compressor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DeCompress everything read.
 * 
 */
public class DeCompressorInputStream extends FilterInputStream {
    
     // represents the nodes in the tree
    private class Note {      
        public boolean isLeaf = false;
        public int charCode = -1;
        public int charHash;
        public int parents;
        public float probability;
        public Note leftChild;
        public Note rightChild;
        
        public Note(float prob, int code) {
            if (code >= 0) {
                isLeaf = true;
            }
            charCode = code;
            probability = prob;
        }
        
        /**
         * Descends steps more levels following the code's bits from highest to lowest, creating
         * missing branches, and makes the node reached at steps 0 a leaf; e.g. a depth-3 code 101
         * goes right, left, right.
         */
        public void addNote(int code, int hash, int prnts, int steps) {
            if (steps == 0) {
                charCode = code;
                isLeaf = true;
                charHash = hash;
                parents = prnts;
                return;
            }

            int pos = 1 << (steps - 1);
            if ((hash & pos) == pos) {
                if (rightChild == null) {
                    rightChild = new Note(0,-1);
                    // Decoding reads only isLeaf, leftChild, rightChild and charCode, not parents.
                    parents = prnts - steps + 1;
                }
                rightChild.addNote(code,hash,prnts,steps -1);   
            } else {
                if (leftChild == null) {
                    leftChild = new Note(0,-1);
                    parents = prnts - steps + 1;
                }
                leftChild.addNote(code,hash,prnts,steps -1);   
            }
        }        
    }
    
    /**
     * Starts as an empty branch that createTree fills and returns.
     */
    Note root = new Note(1.0f,-1);   
    private DeCompressorInputStream bitIn;
    
    public DeCompressorInputStream(InputStream is) throws IOException {
        super(is);
        bitIn = this;
        // The constructor consumes the whole header, so the first read starts at the first data
        // bit.
        root = createTree();      
    }
    
    public static void main(String[] args) throws IOException {
        try {
            FileInputStream in = new FileInputStream(args[0]);        
        
            FileOutputStream out = new FileOutputStream(args[1]);
            DeCompressorInputStream cis = new DeCompressorInputStream(in);
        
            int datum = 0;
        
            long cur = System.currentTimeMillis();
            long act = 0L;
        
            byte [] buff = new byte[512];
            while ((datum = cis.read(buff))!=-1) {
                out.write(buff,0,datum);
            }
            
            act = System.currentTimeMillis();
            System.out.println("Excecution time is " + ((act - cur) / 1000.0f) + " seconds.");
        }
        catch (Exception exc) {
            exc.printStackTrace();
            throw new IOException(exc.getMessage());
        }
    }

    public int read() throws IOException {    
        return deCodeByte();
    }

    /**
     * Fills the whole array unless input runs out, and returns -1 only when no byte was decoded.
     */
    public int read(byte[] data) throws IOException {
        int value = 0;
        int counter;        
        int length = data.length;
        for (counter = 0; counter < length; counter++) {
            value = deCodeByte();
            if (value == -1) {
                return (counter == 0) ? -1 : counter;
            }
            data[counter] =  (byte) value;
        }
        return counter; 
    }

    /**
     * Decodes into data from offset, returning the number of bytes stored, or -1 if input ended
     * before the first.
     */
    public int read(byte[] data, int offset, int length) throws IOException {       
        int value = 0;
        int counter = 0;
        for (counter = offset; counter < offset + length; counter++) {
            value = deCodeByte();
            if (value == -1) {
                return (counter == offset) ? -1 : counter - offset;
            }
            data[counter] = (byte) value;
        }
        return counter - offset;
    }

    public void close() throws IOException { 
        super.close();
    }
    
    private Note createTree() throws IOException {
        // The header's first byte is the symbol count minus one, mapping 0 to 255 onto 1 to 256;
        // masking undoes the sign of the byte readBits returns.
        int size = (bitIn.readBits() & 0x000000FF) + 1;
        int hash = 0;
        int code = 0;
        int count = 0;
        // Starts at -1 so that the first count read belongs to depth 0.
        int prnts = -1;
        int entriesRead = 0;
        while (size > entriesRead) {
            count = (bitIn.readBits() & 0x000000FF);
            prnts++;
            // 256 codes of length 8 go out as a count of 0; they are all 256 leaves.
            if (count == 0 && prnts == 8 && entriesRead == 0 && size == 256) count = 256;
            for (int counter = 0; counter < count; counter++) {
                code = (bitIn.readBits() & 0x000000FF);
                // Code bits arrive lowest first and are rebuilt into hash.
                for (int index = 0; index < prnts; index++) {
                    if (bitIn.readBit() == 1) {
                        hash += (1 << index);
                    }
                }
                root.addNote(code, hash, prnts, prnts);
                hash = 0;
            }
            entriesRead += count;
        }
        return root;
    }
    
    /**
     * Starts at root and takes 0 as left and 1 as right until it reaches a leaf; at end of input
     * it returns -1 and drops any partial code.
     */
    private int deCodeByte() throws IOException {
        Note smbl = root;
        int hash = 0;
        do {
            if ((hash = bitIn.readBit()) == -1) { 
                return -1;
            } else {
                if (hash == 0) {
                    smbl = smbl.leftChild;
                } else {
                    smbl = smbl.rightChild;
                }
            }
        } while(!smbl.isLeaf);
        return smbl.charCode;           
    }
    
    private byte [] buf = new byte[512];
    private int bufpos  = 0;
    /**
     * bufpos is the next unread index in buf and bufmax the number of bytes it holds; bit is the
     * next unread bit in currentByte, -1 meaning reads are byte-aligned.
     */
    private int bufmax  = -1;
    private int bit     = -1;
    private int  currentByte;
    
    // reads the next 8 bits, starting at the current bit position
    public int readBits() throws IOException {
        int value = 0;
        // If the buffer is currently aligned for 8 bit reading
        if (bit == -1) {
            if (bufpos >= bufmax) {
                bufmax = in.read(buf);
                if (bufmax == -1) {
                    return -1;
                }
                bufpos = 0;
            }
            // The byte comes back signed, so callers mask it with 0xFF.
            return (int) buf[bufpos++];
        } else {
            // With bit = 4, mask is 0x1F: the 5 bits left in currentByte fill the top of value and
            // the top 3 bits of the next byte fill the bottom. bit stays 4, since 5 bits of the
            // new byte remain.
            int mask = (1<<(bit+1)) - 1;
            
            value  =  ( mask & currentByte) << (7 - bit);
            if (bufpos >= bufmax) {
                bufmax =  in.read(buf);
                if (bufmax == -1) {
                    return -1;
                }
                bufpos = 0;
            }            
            currentByte =  (int)buf[bufpos++];
            // Any sign extension of currentByte is discarded, as mask ^ 0xFF keeps only bits 0 to
            // 7.
            value |=  ((mask ^ 0xFF) & currentByte) >> (bit+1);
            return value;
        }
    }
    
    // reads the next bit, most significant bit of each byte first
    public int readBit() throws IOException {
        if (bit == -1 ) {
            if (bufpos >= bufmax) {
                bufmax = in.read(buf);
                if (bufmax == -1) {
                    return -1;
                }
                bufpos = 0;
            }
            currentByte =  (int)buf[bufpos++];
            bit = 7;
        }
        
        // >> binds tighter than &, so this returns the bit at position bit and moves down one;
        // after bit 0 it becomes -1, so the next call loads a fresh byte.
        return (currentByte >> bit-- & 1);
    }
}
