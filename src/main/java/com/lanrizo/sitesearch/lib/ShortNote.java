/*
 * Decodes a bit stream with a prefix-code tree: addNote builds paths of '0' and '1' to leaves
 * holding char codes, and read walks from a node to a leaf while taking bits. The buffer, bit
 * registers and positions are static, so every node shares one stream position. setSource must
 * come before the first read, and reset clears the root for a new tree. Any new node resets bitPos
 * to 16, so the tree should be built before reading starts.
 */
package com.lanrizo.sitesearch.lib;

import java.io.DataInputStream;
import java.io.IOException;

final class ShortNote
{
    public static final ShortNote treeRoot = new ShortNote();
    
    /**
     * -1 marks an inner node; leaves hold the decoded code.
     */
    private int charCode = -1;
    
    private ShortNote leftChild;
    private ShortNote rightChild;
    
    private static DataInputStream source = null;
    private static byte[] buf = new byte[512];
    /**
     * Starting at 511 makes the first read load a block.
     */
    private static int bufPos = 511;

    private static int r[] = new int[16];
    private static int bitPos;


    public ShortNote()
    {
      bitPos = 16;
    }
    
    
    public static void setSource(DataInputStream is)
    {
      source = is;      
    }
    
    
    /**
     * Each hash char picks a branch, '0' for left and any other char for right, and the empty
     * remainder marks the leaf. For example, addNote(65, "10") sets 65 on the left child of the
     * root's right child.
     */
    public final void addNote(int cc, String hash)
    {
      if("".equals(hash)) 
       {
        charCode = cc;
       }
      else
       {
        if(hash.charAt(0) == '0')
         {
          if(leftChild == null) leftChild = new ShortNote();
          leftChild.addNote(cc,hash.substring(1));                     
         }
        else
         {
          if(rightChild == null) rightChild = new ShortNote();
          rightChild.addNote(cc,hash.substring(1));                     
         }

       }  
    }
    

    public final int read() throws IOException
    {
      if(bitPos == 16)
       {
        // Refills after all 512 bytes are used, reading until the block is full. A block that the
        // stream ends short of 512 bytes throws, so the source must supply whole 512-byte blocks.
        if(bufPos > 510)
         {
          // After 256 two-byte words, bufPos reaches 512, so the next word triggers this refill.
          bufPos = 0;
          
          int rd = source.read(buf), more;
          while(rd > -1 && rd < 512 && (more = source.read(buf, rd, 512 - rd)) != -1) rd += more;
        
          if(rd == -1) throw new IOException("End of stream.");
          else
             if(rd < 512) throw new IOException("Buffer not full.");
         }
       
        bitPos = 0;
       
        int b;
       
        // Joins two bytes into an unsigned big-endian 16-bit word.
        if(buf[bufPos] < 0) b = (256+buf[bufPos++]) << 8;
          else
              b = buf[bufPos++] << 8;
       
        if(buf[bufPos] < 0) b += 256+buf[bufPos++];
          else
            b += buf[bufPos++];
        
        // r[0] holds the most significant bit and r[15] the least; the entries are masks, not 0 or
        // 1, and only the zero test uses them.
        r[15] = (b & 0x000000001);
        r[14] = (b & 0x000000002);
        r[13] = (b & 0x000000004);
        r[12] = (b & 0x000000008);
        r[11] = (b & 0x000000010);
        r[10] = (b & 0x000000020);
        r[9] = (b & 0x000000040);
        r[8] = (b & 0x000000080);
        r[7] = (b & 0x000000100);
        r[6] = (b & 0x000000200);
        r[5] = (b & 0x000000400);
        r[4] = (b & 0x000000800);
        r[3] = (b & 0x000001000);
        r[2] = (b & 0x000002000);
        r[1] = (b & 0x000004000);
        r[0] = (b & 0x000008000);
       }
       
      // A 0 bit goes left and any other bit goes right; recursing into the child takes the next
      // bit, which can load a fresh word partway through a code.
      if(r[bitPos++] == 0)
       {
         if(leftChild.charCode == -1)
           {
            return leftChild.read();
           }
         else           
           return leftChild.charCode;        
       }
      else
        {
          if(rightChild.charCode == -1)
           {
            return rightChild.read();
           }
          else           
            return rightChild.charCode;        
        }
    }
    

    /**
     * Only the root is cleared, which drops the old subtrees; the buffer and bit positions are
     * left as they are.
     */
    public static final void reset()
    {
      treeRoot.charCode = -1;
      treeRoot.leftChild = null;
      treeRoot.rightChild = null;
    }
    
}
