/*
 * Buffers every byte written into a growing array while counting how often each byte value occurs,
 * and writes nothing until close(), which builds a Huffman tree from those counts and sends the
 * compressed form to the wrapped stream. createTree merges the two least probable nodes until one
 * root remains. getHashCodes gives each leaf its code bits and depth and files the leaves by depth
 * in ordered. writeCompressedFile then emits a header describing the codes, followed by the code
 * of every stored byte, through a BitOutputStream. The main method compresses the file named by
 * its first argument into the file named by its second.
 */
package com.lanrizo.util.compressor;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Compress all incoming data
 * 
 */
public class CompressorOutputStream extends FilterOutputStream { 
    
    /**
     * A node of the Huffman tree; leaves hold the raw byte values.
     */
    class Note {
        public boolean isLeaf = false;
        public int charCode = -1;
        /**
         * charHash holds a node's code bits, the first branch taken being the highest of its
         * parents low bits; parents is the node's depth, which for a leaf is its code length.
         */
        public int charHash;
        public int parents;
        public float probability;
        public Note leftChild;
        public Note rightChild;
        
        public Note(float prob,int code) {       
            if (code >= 0) isLeaf = true;
            charCode = code;
            probability = prob;
        }
        
        /**
         * The more probable child goes left and so gets the 0 bit; on equal probabilities the
         * second argument goes left.
         */
        public Note(Note left, Note right) {
            probability = left.probability + right.probability;
            if (left.probability > right.probability ) {
                leftChild = left;
                rightChild = right;
            } else {
                leftChild = right;
                rightChild = left;
            }
        }
        
        public String toString() {         
            if (isLeaf) {
                return "Leaf note.";
            } else {
                return "Branch note.";
            }
        }
    }
    
    /**
     * A DataOutputStream that can write single bits and 8-bit values
     * at any bit position.
     */
    static class BitOutputStream extends DataOutputStream{ 
        
        private CompressorOutputStream owner;
        /**
         * bit is the position in currentByte where the next bit lands, 7 being the most
         * significant.
         */
        private int bit;
        private int currentByte;
        
        public BitOutputStream(CompressorOutputStream owner,OutputStream os) {
            super(os);
            this.owner = owner;
            bit = 7;
        }
        
        /**
         * Only the low 8 bits of value are written, highest first, so 256 comes out as eight 0
         * bits.
         */
        public void writeBits(int value) throws IOException {
            for (int counter = 0; counter < 8; counter++) {
                int pos = 1 << (7 - counter);
                if ((value & pos) == pos) {
                    writeBit(true);
                } else {
                    writeBit(false);
                }
            }
        }
        
        public void writeBit(boolean b) throws IOException {
            if (b) {
                currentByte = currentByte + (1 << bit);
            }
            bit--;
            // After bit 0 the byte is full, so it is written and the next bit starts a fresh byte
            // at position 7.
            if (bit == -1) {
                super.writeByte(currentByte);
                bit = 7;
                currentByte = 0;
            }
        }
        
        public void flush() throws IOException {
            // A partly filled byte is padded with 0 bits in its low positions so that every bit
            // written reaches the stream.
            if (bit != 7) {
                super.writeByte(currentByte);
                bit = 7;
                currentByte = 0;
            }
            super.flush();
        }
        
        public void close() throws IOException {
            flush();
            super.close();
        }
    }
    
    /**
     * Index of the last buffered byte: -1 means nothing was written, and the byte count is
     * fileSize + 1.
     */
    private int fileSize = -1;
    /**
     * Occurrence count per unsigned byte value, read by createTree.
     */
    private int [] frequencies = new int[256];
    /**
     * Leaves sorted by increasing depth, filled by getHashCodes and read by writeCompressedFile
     * and getLevelCount.
     */
    private Vector ordered = new Vector(256);
    private byte []contents = new byte [1024];
    private BitOutputStream bitOut;
    
    public CompressorOutputStream(OutputStream out) throws IOException { 
        super(out);
        for (int counter = 0; counter < 256; counter++) {
            frequencies[counter] = 0;
        }
    }

    public static void main(String args[]) throws IOException {
        
        FileInputStream in = new FileInputStream(args[0]);
        FileOutputStream out = new FileOutputStream(args[1]);
        CompressorOutputStream cos = new CompressorOutputStream(out);        
        int datum = 0;
        
        long cur = System.currentTimeMillis();
        long act = 0L;
        
        byte [] buff = new byte[512];
        while ((datum = in.read(buff))>=0) {
            cos.write(buff,0,datum);
        }
        
        // Compression and all output happen in close, not during the writes.
        cos.close();        
        act = System.currentTimeMillis();        
        System.out.println("Excecution time is " + ((act - cur) / 1000.0f) + " seconds.");
    }
           
    // outputs to the output stream if at least one byte has been written, then closes it.
    public void close() throws IOException {
        // All compression happens here, over the whole buffered input. With no byte written,
        // nothing is emitted, but the wrapped stream is closed all the same.
        if (fileSize >= 0) {
            writeCompressedFile(getHashCodes(createTree()));        
            bitOut.close();
        }
        super.close();
    }
    
    public void flush() throws IOException {
        super.flush();
    }
    
    public void write(byte [] data) throws IOException {
        write(data, 0, data.length);
    }
    
    public void write(byte [] data, int offset, int length) throws IOException {
        int value;
        int counter;
        
        // Grows until the stored bytes plus the new ones fit; e.g. 1001 stored bytes and 512 more
        // need 1513, so a 1024-byte array grows twice, to 3072.
        while (fileSize + length + 1 > contents.length) {
            contents = increaseArrayCapasity();
        }
        
        for (counter = 0; counter < length; counter++) {
            // Masking gives the unsigned value 0 to 255, so negative bytes still index frequencies
            // correctly.
            value = data[offset + counter] & 0x000000FF;
            frequencies[value]++;
            contents[++fileSize] = (byte) value;
        }
    }
    
    public void write(int data) throws IOException {
        // After this write, fileSize + 2 bytes will be stored.
        if (fileSize + 2 > contents.length) {
            contents = increaseArrayCapasity();
        }
        int value = data & 0x000000FF;
        frequencies[value]++;
        contents[++fileSize] = (byte) value;
    }
    
    private byte [] increaseArrayCapasity() {
        byte [] extended = new byte[contents.length + 1024];
        System.arraycopy(contents,0,extended,0,contents.length);
        return extended;
    }
          
    private Note createTree() {
        //create startup Vector
        float [] probs = new float[256];
        Vector symbols;
        for (int counter = 0; counter < 256; counter++) {
            // fileSize is one less than the byte count, but probabilities only order nodes, so the
            // scale does not matter. A single byte leaves fileSize at 0, so it counts as 1 here.
            probs[counter] = (float) frequencies[counter] / (float) Math.max(fileSize, 1);
        }
        // Holds one leaf per byte value that occurred, sorted by descending probability.
        symbols = createOrderedVector(probs);
      
        //create Tree
        for (int length = symbols.size(); length > 1; length = symbols.size()) {
            // The last two elements are the two least probable nodes.
            Note branch = new Note( (Note) symbols.elementAt(length - 2),(Note) symbols.elementAt(length - 1) );
            // The last element is removed first so that index length - 2 still points at the other
            // merged node.
            symbols.removeElementAt(length - 1);
            symbols.removeElementAt(length - 2);
            // Re-sorting keeps the next merge on the two smallest; e.g. 0.5, 0.3, 0.2 merge 0.3
            // and 0.2 into a 0.5 branch that goes after the existing 0.5.
            symbols = insertNoteInProbOrder(symbols, branch);
        }
        return (Note) symbols.elementAt(0);
    }
    
    /**
     * Pending nodes are kept in probability order and the last one is always taken. A branch
     * passes depth + 1 and its code shifted left, plus 1 for the right child, to its children. A
     * leaf is stored in the returned table under its byte value and added to ordered.
     */
    private Hashtable getHashCodes(Note root) {   
        Vector branches = new Vector(256);
        float rate = 0.0f;
        Hashtable leafs = new Hashtable(256);
        int length = 1;
        int index = 0;
        
        branches.addElement(root);
        // A lone symbol is the root itself: it still gets a one-bit code (0), as a left child.
        if (root.isLeaf) root.parents = 1;
        while (length != 0) {
            Note smbl = (Note) branches.elementAt(index);
            if (!smbl.isLeaf) {
                Note sLeft = smbl.leftChild;
                Note sRight = smbl.rightChild;
                int treeDepth = smbl.parents;
                sLeft.parents = treeDepth + 1;
                sLeft.charHash = smbl.charHash << 1;
                sRight.parents = treeDepth + 1;
                sRight.charHash = (smbl.charHash << 1) + 1;
                insertNoteInProbOrder(branches, sLeft);
                insertNoteInProbOrder(branches, sRight);
                branches.removeElement(smbl);
                length = branches.size();
                // The walk restarts from the end of branches, the least probable pending node.
                index = length - 1;
            } else {
                leafs.put(new Integer(smbl.charCode), smbl);
                branches.removeElement(smbl);
                insertNoteInPrntOrder(smbl);
                length = branches.size();
                index = length - 1;
            }
        }
        return leafs;
    }
    
    private void writeCompressedFile(Hashtable symbols) throws IOException {
        int charCode = 0;
        int prnts = 0;
        int size = symbols.size();
        int written = 0;
        int count = 0;
        int level = 0;
        symbols.keys();   
        bitOut = new BitOutputStream(this, out);
        Note smbl = (Note) ordered.elementAt(0);
                
        //write decode facilitator
        bitOut.writeBits(size-1); //allows for a predictable overflow
        
        // The header holds one count byte for each depth from 0 to the deepest leaf: 0 for a depth
        // without leaves, otherwise the number of leaves there followed by each leaf's byte value
        // and code bits.
        while(written < size) {
            smbl = (Note) ordered.elementAt(written);
            
            // level runs one past the last depth covered, and each skipped depth gets a 0 count;
            // with the first leaf at depth 1, one 0 byte stands for depth 0.
            while (level++ != smbl.parents) {
                bitOut.writeBits(0);
            }    // if no level was skipped nothing is written
            // The test holds on the first leaf of each new depth, and the inner loop then writes
            // that whole run.
            if (prnts != smbl.parents) {
                count = getLevelCount(written); //allow for a closing of the level with predictable overflow
                // 256 leaves, all at depth 8, give a count that writeBits truncates to 0.
                bitOut.writeBits(count);
                for (int counter = 0; counter < count; counter++) {
                    smbl = (Note) ordered.elementAt(written); 
                    bitOut.writeBits(smbl.charCode); 
                    int hash = smbl.charHash;
                    prnts = smbl.parents;
                    // Header code bits go out lowest first, while the data section below writes
                    // them highest first.
                    for (int index = 0; index < prnts; index++) {
                        int pos = 1 << index;
                        if ((hash & pos) == pos) {
                            bitOut.writeBit(true);
                        } else {
                            bitOut.writeBit(false);
                        }
                    }
                    written++;
                }
            }
        }
        
        // writes the code of each stored byte
        count = -1;
        // Each stored byte's code goes out highest bit first, the order in which a decoder walks
        // down from the root.
        while(true) {
            count++;
            if (count > fileSize) {
                // Closing pads the last byte with 0 bits and closes the wrapped stream.
                bitOut.close();
                break;
            }
            charCode = contents[count] & 0x000000FF;
            Note smb  = (Note) symbols.get(new Integer(charCode));
            int hash;
            int length;
            length = smb.parents;
            hash = smb.charHash;
            for (int counter = 1; counter <= length; counter++) {
                int pos = 1 << (length - counter);
                if ((hash & pos) == pos) {
                    bitOut.writeBit(true);                    
                } else {
                    bitOut.writeBit(false);                    
                }                
            }
        }        
    }
    
    /**
     * smbl goes in front of the first node with a strictly lower probability, keeping descending
     * order with equal probabilities in arrival order, and is appended if none is lower. The
     * vector is changed in place and also returned.
     */
    private Vector insertNoteInProbOrder(Vector vctr, Note smbl) {
        float prob = smbl.probability;
        int length = vctr.size();
        boolean flag = true;
        for (int index = 0;index < length && flag; index++) {
            if (prob > ((Note) vctr.elementAt(index)).probability) {
                vctr.insertElementAt(smbl, index);
                flag = false;
            }
        }
        // Note does not override equals, so contains finds this very node only if it was just
        // inserted.
        if (!vctr.contains(smbl)) {
            vctr.addElement(smbl);
        }
        return vctr;        
    }
    
    /**
     * Keeps ordered in ascending depth, placing smbl before the first deeper leaf so that equal
     * depths keep arrival order.
     */
    private void insertNoteInPrntOrder(Note smbl) {
        int prnts = smbl.parents;
        int length = ordered.size();
        boolean flag = true;
        for (int index = 0; index < length && flag; index++) {
            if (prnts < ((Note) ordered.elementAt(index)).parents) {
                ordered.insertElementAt(smbl, index);
                flag = false;
            }
        }
        if (!ordered.contains(smbl)) {
            ordered.addElement(smbl);
        }
    }
    
    /**
     * Relies on ordered being sorted by depth; e.g. depths 2, 2, 3 with index 0 give 2.
     */
    private int getLevelCount(int index) {
        Note smbl = (Note) ordered.elementAt(index);
        int prnts = smbl.parents;
        int size = ordered.size();
        for (int counter = index; counter < size; counter++) {
            smbl = (Note) ordered.elementAt(counter);
            if (smbl.parents != prnts) {
                return counter-index;
            }
        }
        return size-index;
    }
    
    private Vector createOrderedVector(float [] probs) {
        Vector symbols = new Vector(256);
        Note symbol;
        for (int counter = 0; counter < 256;  counter++) {
            symbols.size();
            if (probs[counter] != 0.0f ) { 
                symbol = new Note(probs[counter],counter);
                symbols = insertNoteInProbOrder(symbols, symbol);
            }
        }
        return symbols;
    }
}
