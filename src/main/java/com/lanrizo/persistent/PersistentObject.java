package com.lanrizo.persistent;

import com.lanrizo.lang.ByteBuffer;

/**
 * Interface for the PersistentObject object.
 */
public interface PersistentObject
{
    /**
     * Gets a presentation of this object as an ByteBuffer. Usually used to store this object onto an external medium.
     * @return A ByteBuffer with an externalized presentation of this object.
     * @throws Exception If an error occurs during creation.
     */
    ByteBuffer getBytes()
        throws Exception;
}
