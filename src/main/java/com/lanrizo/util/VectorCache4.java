/*
 * Keeps objects at array positions, each wrapped in a SoftReference subclass. Entries added as not
 * removeable also hold a strong reference in obj, so the collector cannot clear them. Removeable
 * ones hold only the soft reference, and elementAt returns null once it has been cleared. Inserts
 * and removals shift the whole array tail, and ensureCapacity grows the array when an index
 * reaches its length.
 */
package com.lanrizo.util;

import java.lang.ref.SoftReference;

public final class VectorCache4 {
	private static final class CachedObject extends SoftReference {
		private VectorCache4	cache;
		private Object			obj;
		
		CachedObject(VectorCache4 cache, Object o, boolean removeable) {
			super(o);
			this.cache = cache;
			if(!removeable) {
				obj = o;
			}
		}
		
		public Object get() {
			if(obj == null) {
				return super.get();
			}
			
			return obj;
		}
		
		void setRemoveable(boolean removeable) {
			if(removeable) {
				obj = null;
			} else {
				// Pinning again goes through get(), so an entry the collector has already cleared
				// stays null.
				if(obj == null) {
					obj = get();
				}
			}
		}
	}

	protected CachedObject[]	data	= new CachedObject[1000];
	protected int				size;
	
	public final void clear() {
		size = 0;
		for(int i = 0; i < data.length; i++) {
			data[i] = null;
		}
	}
	
	public final Object elementAt(int i) {
		if(i >= data.length) {
			return null;
		}
		
		if(data[i] == null) {
			return null;
		}
		
		return data[i].get();
	}
	
	public final void insertElementAt(Object o, int i, boolean removeable) {
		ensureCapacity(Math.max(i, size) + 1);
		
		CachedObject co = new CachedObject(this, o, removeable);
		
		// The copy runs to the array end, not just to size, so the entry in the last slot is
		// dropped.
		System.arraycopy(data, i, data, i + 1, data.length - i - 1);
		data[i] = co;

		size++;
	}
	
	public final void removeElementAt(int i) {
		if(i >= data.length) {
			return;
		}
		
		System.arraycopy(data, i + 1, data, i, data.length - i - 1);
		size--;
	}
	
	public final void setAllRemoveable(boolean removeable) {
		int		i = 0;
		while(i < size) {
			data[i++].setRemoveable(removeable);
		}		
	}
	
	public final void setElementAt(Object o, int i, boolean removeable) {
		ensureCapacity(i);
		
		data[i] = new CachedObject(this, o, removeable);
	}
	
	public final void setRemoveable(int i, boolean removeable) {
		if(i >= size) {
			return;
		}
		
		data[i].setRemoveable(removeable);
	}
	
	public final int size() {
		return size;
	}
	
	protected final void ensureCapacity(int capacity) {
		if(capacity >= data.length) {
			// Grows by a third, and at least past capacity.
			CachedObject[] 	co = new CachedObject[Math.max(capacity + 1, data.length + data.length / 3)];
            System.arraycopy(data, 0, co, 0, data.length);
			data = co;
		}
	}
}
