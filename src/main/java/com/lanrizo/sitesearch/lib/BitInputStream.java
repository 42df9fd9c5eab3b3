package com.lanrizo.sitesearch.lib;

import java.io.DataInputStream;
import java.io.IOException;

// a stream that reads on a bit base
class BitInputStream extends DataInputStream
{
    /**
     * bit indexes the next bit of byte_, from 7 down to 0, so the most significant bit comes
     * first. -1 means a new byte must be read.
     */
    private int bit = -1, byte_;
    private int[] r = new int[9];
    
    public BitInputStream(DataInputStream stream)
    {
        super(stream);
    }

    // returns the next bit in the stream
    public int readBit()
        throws IOException
    {
        if (bit == -1)
        {
            byte_ = super.readUnsignedByte();
            bit = 7;
        }
        return (byte_ >> bit--) & 1; 
    }
    
    /** returns the following 8 bits
     */
    public int[] read8Bits()
        throws IOException
    {
        int value = super.readUnsignedByte();

        // The entries hold the masked values, not 0 or 1: r[0] is 128 or 0. The same array is
        // reused by every call.
        r[7] = value & 1;
        r[6] = value & 2;
        r[5] = value & 4;
        r[4] = value & 8;
        r[3] = value & 16;
        r[2] = value & 32;
        r[1] = value & 64;
        r[0] = value & 128;
        return r;
    }
}
