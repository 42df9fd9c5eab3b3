package com.lanrizo.persistent;

import java.io.File;
import java.io.PrintStream;
import java.util.NoSuchElementException;

/**
 * This class implement a sorted vector with the same properties as PersistentArrayList. Mostly this class are used
 * without "createPersistentVector" but it is possible to register a vector with a name linked to it. See
 * PersistentVector for details about this concept.
 * <p>
 * The class contains a list of elements and this element must have a persistent representation i.e. being of a class
 * wich implements the PersistentObject interface. The factory also implements the Comparator interface in order to be
 * able to store the objects in larger/less than order. The PersistentObjectFactory is responsible of creation of an
 * PersistentObject of proper type basen on a ByteBuffer.
 * The vector elements are stored in an external medium.
 * @see         com.lanrizo.persistent.PersistentVector
 */
public class PersistentSortedVector
    extends com.lanrizo.persistent.PersistentVector2
{
    /** Search for first item == this. */
    private final static int MODE_MATCH_FIRST = 0;

    /** Search for last item == this. */
    private final static int MODE_MATCH_LAST = 1;

    /** Search for first item larger or equal >= this. */
    private final static int MODE_NEAREST_FIRST = 2;

    /** Search for last item == this, or else for first item larger than this. */
    private final static int MODE_NEAREST_LAST = 3;

    /**
     * Factory method creating an PersistentSortedVector. Thread save concurrent calls.
     * @param m A TransactionManager.
     * @param factory A PersistentObjectFactory that can create respective PersistentObjects.
     * @param rafFile A file containing the persistent state for this struct.
     * @param capacityIncrement When expanding the vector, increase it's capacity with capacityIncrement.
     * @param initialObject The initial object to use. Should never be null. Only used if this object is created for the
     * first time.
     * @return The (maybe recovered) PersistentSortedVector.
     */
    public static synchronized PersistentSortedVector getPersistentSortedVector(TransactionManager m,
        PersistentObjectFactory factory, File rafFile, int capacityIncrement, Object initialObject)
    {
        // A null result means no vector is registered for this file yet, so a new one is built. An
        // existing one is reused, and it is rebound to the caller's manager.
        PersistentSortedVector res = (PersistentSortedVector)PersistentVector2.getPersistentVector(m, factory, rafFile,
            capacityIncrement, initialObject, false);
        if(res == null)
            return new PersistentSortedVector(m, factory, rafFile, capacityIncrement, initialObject);
        else
            res.manager = m; // Update transaction manager.
        return res;
    }

    /** Prevent construction. Factory getPersistentSortedVector() should be used. */
    protected PersistentSortedVector(TransactionManager m, PersistentObjectFactory factory, File rafFile,
        int capacityIncrement, Object initialObject)
    {
        super(m, factory, rafFile, capacityIncrement, initialObject);
    }

    /**
     * {@inheritDoc}
     * @param po {@inheritDoc}
     */
    public void addElement(PersistentObject po)
    {
        int key, hi;
        hi = size() - 1;
        // NEAREST_FIRST gives the first element >= po, so po is placed before any equal elements.
        // -1 means the vector is empty or every element is smaller, so po is appended. Example: in
        // [1,3,3,5], adding 3 inserts at 1 and adding 6 appends at 4.
        key = _getIndex(po, 0, hi, MODE_NEAREST_FIRST);
        if(key == -1)
        {
            insertElementAt(po, size());
            return;
        }
        insertElementAt(po, key);
    }

    /**
     * Checks if the vector contains an element = o.
     * @param o The object that will be checked for containment.
     * @return true if the vector contains element = o, false otherwice.
     */
    public final boolean contains(Object o)
    {
        // A binary search, so the result is only valid while the elements stay in the factory's
        // order.
        return ((_getIndex(o, 0, size() - 1, MODE_MATCH_FIRST) != -1) ? true : false);
    }

    /**
     * Returns the 0:th item in the vector.
     * @return An PersistentObject.
     * @throws java.util.NoSuchElementException If the vector is empty.
     */
    public final PersistentObject firstElement()
    {
        return elementAt(0);
    }

    /**
     * Checks if the vector has item(s) with the same value, i.e. two neighbouring elements for which the factory's
     * compareTo returns 0.
     * @return true if there exist two (or more) objects in the vector that are equal, otherwise false.
     */
    public final boolean hasDoubleElements()
    {
        int size;
        size = size() - 1;
        // Compares each element with the next one. Because the vector is sorted, equal elements
        // sit next to each other, so neighbours are enough. With 0 or 1 elements the loop does not
        // run and the result is false.
        for (int g = 0; g < size; g++)
        {
            // As the vector is sorted, we can do like this
            if(factory.compareTo(elementAt(g), elementAt(g + 1)) == 0)
                return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * @param o {@inheritDoc}
     * @return {@inheritDoc}
     */
    public final int indexOf(Object o)
    {
        return _getIndex(o, 0, size() - 1, MODE_MATCH_FIRST);
    }

    /**
     * {@inheritDoc}
     * @param o {@inheritDoc}
     * @param index {@inheritDoc}
     * @return {@inheritDoc}
     */
    public final int indexOf(Object o, int index)
    {
        // Searches only index..end, so it gives the first match at or after index.
        return _getIndex(o, index, size() - 1, MODE_MATCH_FIRST);
    }

    /**
     * Checks if the vector is empty.
     * @return true if the vector contains no elements, false otherwice.
     */
    public final boolean isEmpty()
    {
        return ((size() == 0) ? true : false);
    }

    /**
     * Locates an PersstentObject with an byte representation either exactly equal to o or more then o if o doesn't exist.
     * @param o An PersstentObject to search for in the vector.
     * @return the index of the element that matched a.
     * <br> -1 if not found.
     */
    public final int nearestIndexOf(Object o)
    {
        return _getIndex(o, 0, size() - 1, MODE_NEAREST_FIRST);
    }

    /**
     * Returns the last object of the vector.
     * @return An PerstentableObject.
     * @throws java.util.NoSuchElementExeption If the vector is empty.
    */
    public final PersistentObject lastElement()
    {
        return elementAt(size() - 1);
    }

    /**
     * {@inheritDoc}
     * @param o {@inheritDoc}
     * @return {@inheritDoc}
     */
    public final int lastIndexOf(Object o)
    {
        return _getIndex(o, 0, size() - 1, MODE_MATCH_LAST);
    }

    /**
     * {@inheritDoc}
     * @param o {@inheritDoc}
     * @param index {@inheritDoc}
     * @return {@inheritDoc}
     */
    public final int lastIndexOf(Object o, int index)
    {
        // Searches only 0..index, so it gives the last match at or before index.
        return _getIndex(o, 0, index, MODE_MATCH_LAST);
    }

    /**
     * Locates the last PersstentObject exactly equal to o or, if o doesn't exist, the first one more than o.
     * @param o An PersstentObject to search for in the vector.
     * @return index of the element that matched if return value >= 0.
     *         <br> -1 if not found.
     */
    public final int lastNearestIndexOf(Object o)
    {
        // Example: in [1,3,3,5], searching 3 gives 2, searching 4 gives 3 and searching 6 gives
        // -1.
        return _getIndex(o, 0, size() - 1, MODE_NEAREST_LAST);
    }

    /**
     * Prints all elements of the vector.
     * @param stream the data output stream.
     */
    public final void printElements(PrintStream stream)
    {
        int size = size();
        for (int i = 0; i < size; i++)
            stream.println(elementAt(i));
    }

    /** {@inheritDoc} */
    public final void removeAllElements()
    {
        int size;
        // Removes from the end and re-reads size() on each pass until the vector is empty.
        while((size = size()) > 0)
            removeElementAt(size - 1);
    }

    /**
     * Removes an element from the vector.
     * @param o An PersstentObject or null.
     */
    public final void removeElement(Object o)
    {
        int key;
        // Removes only the first element the factory considers equal to o. Nothing happens if
        // there is none.
        key = indexOf(o);
        if(key != -1)
            removeElementAt(key);
    }

    /**
     * Sets the given element at the correct position in the vector. There must be an element already set in the vector,
     * ie it is equivalent to:
     * <br> int index = vector.indexOf(o);
     * <br> vector.setElementAt(o, index).
     * @param o A PersistentObject which must replace the previous element. Must be of the same runtime class as the previous.
     * @throws java.util.NoSuchElementException If the specified element is not found in this vector.
    */
    public final void setElement(PersistentObject o)
    {
        int elem;
        // The element replaced is the first one the factory considers equal to o.
        elem = indexOf(o);
        if(elem == -1)
            throw new NoSuchElementException();
        setElementAt(o, elem);
    }

    /**
     * {@inheritDoc}
     * @param po {@inheritDoc}
     * @param index {@inheritDoc}
     */
    public final void setElementAt(PersistentObject po, int index)
    {
        // Checks o against both neighbours so the vector stays sorted. Equal neighbours are
        // allowed. Index 0 has no left check and the last index has no right check.
        if(index > 0)
            if(factory.compareTo(po, elementAt(index - 1)) < 0)
                throw new IllegalArgumentException("Object at " + index + " may not be less than Object at " + (index - 1));
        if(index < size() - 1)
            if(factory.compareTo(po, elementAt(index + 1)) > 0)
                throw new IllegalArgumentException("Object at " + index + " may not be larger than Object at "
                    + (index + 1));
        super.setElementAt(po, index);
    }

    /**
     * Private method for searching in the vector.
     * @param o The object that will be matched.
     * @param lo Lowest possible search index.
     * @param hi Highest possible search index.
     * @param mode The mode to search in. Specifies how matching and nearest searching should behave.
     * @return depending on the mode.
     *         MODE_MATCH_FIRST  : index will be the first element == o;
     *         MODE_MATCH_LAST   : index will be the last element == o;
     *         MODE_NEAREST_FIRST: index will be the first element >= o;
     *         MODE_NEAREST_LAST : index will be the last element == o, or else the first element > o
     */
    private final int _getIndex(Object o, int lo, int hi, int mode)
    {
        int i;
        // An empty range, for example when size() is 0 and hi is -1, returns -1 without comparing
        // anything.
        if(hi < 0)
            return -1; // Empty vector gives index = -1.

        i = -1; // Default to this value if not found.

        Object testAgainst = o;
        for(;;)
        {
            if(lo > hi)
                return i;
            // lo and hi are never negative here, so a shift by 1 halves their sum. Example: lo 4
            // and hi 9 give mid 6.
            int mid = ((lo + hi) >> 1);
            PersistentObject test = elementAt(mid);
            int cmp;
            // A null element equals a null o. Against a non-null o it counts as smaller, so the
            // search moves right.
            if(test == null)
            {
                if(testAgainst == null)
                    cmp = 0;
                else
                    cmp = -1;
            }
            else
                cmp = factory.compareTo(test, testAgainst);

            switch(mode)
            {
                case (MODE_MATCH_FIRST):
                    // After a match, keep searching to the left. i keeps the leftmost match seen
                    // so far.
                    if(cmp == 0)
                    {
                        // We found a match. Proceed left, to find the first match.
                        i = mid;
                        hi = mid - 1;
                    }
                    else if(cmp > 0)
                        hi = mid - 1;
                    else
                        lo = mid + 1;
                    break;
                case (MODE_NEAREST_LAST):
                    // lo and hi are unchanged, so the next pass re-tests the same mid in
                    // MATCH_LAST mode and overwrites i with a real match.
                    if(cmp == 0)
                        mode = MODE_MATCH_LAST; // Ok. switch mode.
                    else if(cmp > 0)
                    {
                        i = mid;
                        hi = mid - 1;
                    }
                    else
                        lo = mid + 1;
                    break;
                case (MODE_NEAREST_FIRST):
                    // As in NEAREST_LAST: the same mid is re-tested in MATCH_FIRST mode, which
                    // replaces any larger candidate held in i.
                    if(cmp == 0)
                        mode = MODE_MATCH_FIRST; // Ok. switch mode.
                    else if(cmp > 0)
                    {
                        i = mid;
                        hi = mid - 1;
                    }
                    else
                        lo = mid + 1;
                    break;
                case (MODE_MATCH_LAST):
                    if(cmp == 0)
                    {
                        // After a match, keep searching to the right. i keeps the rightmost match
                        // seen so far.
                        i = mid;
                        lo = mid + 1;
                    }
                    else if(cmp > 0)
                        hi = mid - 1;
                    else
                        lo = mid + 1;
                    break;
                default:
                    // Only reachable if mode is not one of the four constants.
                    throw new RuntimeException("Internal error.");
            }
        }
    }
}
