package com.lanrizo.persistent;

import com.lanrizo.lang.ByteBuffer;
import com.lanrizo.util.Comparator;

/**
 * Interface for IO-classes used in PersistentVector.
 */
public interface PersistentObjectFactory
    extends Comparator
{
    /**
     * Creates an PersistentObject from the byte descriptor b that originally was created by PersistentObject.getBytes().  
     * @param b A ByteBuffer with the content required to create the respective PersistentObject.
     * @param parent The parent object.
     * @return A respective PersistentObject object.
     * @throws Exception If an error occurs during creation.
     */

    PersistentObject createPersistentObject(ByteBuffer b, Object parent)
        throws Exception;
}
