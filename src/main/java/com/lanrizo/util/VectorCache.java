package com.lanrizo.util;

import java.util.Vector;

/**
 * A cache of objects stored under sorted integer keys. There is a boolean
 * assigned to every object stored via this cache indicating whether it is
 * removeable or not. Objects that are marked as removeable will automatically
 * be removed from the list when it grows too big, the least recently inserted
 * ones first.
 * A VectorCache also allows one to set all objects' removeable to false or to true.
 * Most methods of <code>VectorCache</code> are synchronized.<br>
 */
public final class VectorCache {
    /**
     * Sum of the array lengths of all caches in slots, checked against maxCollectiveSize.
     */
    protected static int		collectiveSize 		= 0;
    protected static int		maxCollectiveSize 	= 100000;
    /**
     * Set while the global trim runs. trim(true) calls setCollectiveSize again, and this flag
     * keeps it, and every other thread, from starting another pass.
     */
    protected static volatile boolean	trimming			= false;
    /**
     * Caches changed since the last global trim; only these are trimmed when the budget is
     * exceeded.
     */
    protected static Vector<VectorCache>		untrimmed			= new Vector<VectorCache>();

    /**
     * This class defines one single object contained by a VectorCache
     */
    protected class CachedObject {
        int 	key;
        boolean removeable;
        /**
         * Links entries in insertion order, with first being the newest.
         */
        CachedObject previous	= null;
        CachedObject next 	= null;
        Object 	object;

        CachedObject(int key, Object obj, boolean canRemove) {
            this.key = key;
            this.object = obj;
            this.removeable = canRemove;
        }
    }

    /**
     * Holds the entries in slots 0..size-1, sorted ascending by key, which both binary searches
     * rely on.
     */
    protected CachedObject	  	data[];
    protected int				size			= 0,
        						updateCount		= 0;
    /**
     * first is the newest insert. last is the oldest and the first candidate for removal.
     */
    protected CachedObject		first			= null,
        						last			= null;

    public VectorCache() {
        // Starting capacity is the remaining budget clamped to 500..1000. With 99700 of 100000
        // slots used, it is 500.
        data 	= new CachedObject[Math.min(1000,Math.max(500,maxCollectiveSize-collectiveSize))];
        collectiveSize += data.length;
    }

    protected final synchronized void ensureCapacity() {
        // When full, removeable entries are evicted first. The array grows by a third only if it
        // is still over two thirds full, so 1000 slots grow to 1333.
        if(size+1 >= data.length) {
            trim(false);
            if(size > data.length/1.5) {
                CachedObject[] 	nd = new CachedObject[Math.max(10,data.length + data.length/3)];
                System.arraycopy(data,0,nd,0,size);
                setCollectiveSize(this, false, (collectiveSize - data.length) + nd.length);
                data 			= nd;
            }
        }
    }

    public final synchronized void insertElementAt(Object obj, int key, boolean shiftEntries, boolean removeable) {
        if(obj == null) {
            throw new IllegalArgumentException("Value may not be null.");
        }

        ensureCapacity();

        CachedObject 	co = new CachedObject(key, obj, removeable);
        int				index = getInsertIndex(key);

        // With shiftEntries, the moved entries get their keys raised by one. An insert at an
        // existing key then pushes the old entry and all later ones up a position, like a list
        // insert. Without, it replaces the entry of that key.
        if(shiftEntries) {
            for(int i = size;i > index;) {
                data[i] = data[--i];
                data[i].key++;
            }
        } else if(index < size && data[index].key == key) {
            unlink(data[index]);
            size--;
        } else {
            for(int i = size;i > index;) {
                data[i] = data[--i];
            }
        }

        data[index] = co;
        size++;
        insertFirst(co);
    }

    protected final synchronized void trim(boolean cut) {
        // Evicts at most a third of the capacity per call, walking from the oldest insert toward
        // the newest and skipping entries that are not removeable.
        int				removeCount = data.length/3;
        CachedObject	co			= last;
        Vector<Integer>			toRemove	= new Vector<Integer>();

        while(removeCount > 0 && co != null) {
            if(co.removeable) {
                toRemove.addElement(new Integer(getHitIndex(co.key)));
                removeCount--;
            }

            co				= co.previous;
        }

        // Indexes are collected first and nulled afterwards, because getHitIndex needs the array
        // intact and sorted while the list is walked.
        int		trs = toRemove.size();

        if(trs > 0) {
            for(int i=0;i<trs;i++) {
                int del				= toRemove.elementAt(i).intValue();
                unlink(data[del]);
                data[del] 			= null;
            }

            int			off			= 0;

            // Closes the gaps left by the nulled slots while keeping the key order.
            for(int i=0;i<size;i++) {
                data[i-off]		= data[i];
                if(data[i] == null) {
                    off++;
                }
            }

            size 					= size-trs;

            // Cut down the vector ?
            if(cut && size < data.length/1.5) {
                CachedObject[] 	nd = new CachedObject[(int)(data.length/1.5)];
                System.arraycopy(data,0,nd,0,size);
                setCollectiveSize(this, false, (collectiveSize - data.length) + nd.length);
                data 			= nd;
            }
        }
    }

    public final synchronized void setRemoveable(int position, boolean removeable) {
        // Every 101st update registers this cache for the next global trim.
        if(++updateCount > 100) {
            updateCount = 0;
            if(untrimmed.indexOf(this) == -1) {
                untrimmed.addElement(this);
            }
        }

        int i = getHitIndex(position);
        if(i != -1) {
            data[i].removeable 		= removeable;
        }
    }

    protected final static void setCollectiveSize(VectorCache vc, boolean killed, int newSize) {
        collectiveSize = newSize;
        if(!trimming) {
            // A cache being finalized (killed) is not registered, so it is never trimmed again.
            if(untrimmed.indexOf(vc) == -1 && !killed) {
                untrimmed.addElement(vc);
            }

            if(collectiveSize > maxCollectiveSize) {
                // cut down all trimmable lists. A thread that finds a pass running returns, and so
                // lets go of its own cache, which that pass may wait for.
                synchronized(untrimmed) {
                    if(trimming) return;
                    trimming = true;
                }

                for(int i=0;i<untrimmed.size();i++) {
                    untrimmed.elementAt(i).trim(true);
                }

                untrimmed.removeAllElements();
                trimming = false;
            }
        }
    }

    public final int size() {
        return size;
    }

    protected synchronized void insertFirst(CachedObject o) {
        if(first == null) {
            last  = o;
            first = o;
            o.next = null;
        } else {
            first.previous = o;
            o.next   = first;
            first    = o;
        }

        first.previous = null;;
    }

    public final synchronized Object elementAt(int key) {
        int	i = getHitIndex(key);
        if(i == -1) {
            return null;
        }

        return data[i].object;
    }

    public final synchronized void setElementAt(int index, Object obj) {
        int	i = getHitIndex(index);
        if(i != -1) {
            data[i].object = obj;
        }
    }

    protected synchronized void unlink(CachedObject o) {
        // Will never be called on an empty list

        if(o == first) {
            first    = o.next;
            if(first != null) {
                first.previous = null;
            }

            if(o == last) {
                last = first;
            }
        } else  if(o == last) {
            last    = o.previous;
            o.previous.next = null;
        } else {
            o.previous.next = o.next;
            o.next.previous = o.previous;
        }
    }

    /**
     * Returns the slot holding exactly key, or -1.
     */
    protected final synchronized int getHitIndex(int key) {
        int		begin			= 0;
        int		end				= size-1;

        // Binary search
        while(begin <= end) {
            int i = (begin + end) >> 1;

            if(key < data[i].key) {
                end = i-1;
            } else if(key > data[i].key) {
                begin = i+1;
            } else {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the slot of an equal key, else the first slot with a greater key, else size. For
     * keys 2, 5, 9 and key 6 it returns 2.
     */
    protected final synchronized int getInsertIndex(int key) {
        int		begin			= 0;
        int		end				= size-1;

        // Binary search
        while(begin <= end) {
            int i 		= (begin + end) >> 1;
            int dkey 	= data[i].key;

            if(key == dkey) {
                return i;
            } else if(key < dkey) {
                if(i>0) {
                    if(key > data[i-1].key) {
                        return i;
                    }
                    end = i-1;
                }
                else {
                    return 0;
                }
            } else {
                begin = i+1;
            }
        }

        return size;
    }

    public final void finalize() {
        // Gives this cache's slots back to the shared budget.
        setCollectiveSize(this, true, collectiveSize - data.length);
    }

    protected synchronized void moveFirst(CachedObject o) {
        unlink(o);
        insertFirst(o);
    }

    /**
     * Keeps the array, so the shared budget is unchanged. The cache is registered for the next
     * global trim.
     */
    public final synchronized void clear() {
        size		= 0;
        updateCount = 0;
        first		= null;
        last		= null;
        for(int i=0;i<data.length;i++) {
            data[i] = null;
        }

        if(untrimmed.indexOf(this) == -1) {
            untrimmed.addElement(this);
        }
    }

    public final synchronized void removeElementAt(int index) {
        if(++updateCount > 100) {
            updateCount = 0;
            if(untrimmed.indexOf(this) == -1) {
                untrimmed.addElement(this);
            }
        }

        int hi 	= getHitIndex(index);

        // An absent key still lowers every greater key by one, so later positions close up as in a
        // list.
        if(hi == -1) {
            for(int i=0;i<size;i++) {
                if(data[i].key > index) {
                    data[i].key--;
                }
            }
            return;
        }

        unlink(data[hi]);

        size--;

        // Shifts the later entries down one slot and lowers their keys by one.
        for(int i=hi;i<size;i++) {
            data[i] = data[i+1];
            data[i].key--;
        }
    }

    public final synchronized void setAllRemoveable(boolean removeable) {
        int		i = 0;
        while(i < size) {
            data[i++].removeable = removeable;
        }

        updateCount = 0;

        if(untrimmed.indexOf(this) == -1) {
            untrimmed.addElement(this);
        }
    }
}
