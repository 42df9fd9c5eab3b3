/*
 * Orders items with folders before non-folders and otherwise by lowercase name, the same rule
 * Folder.getInsertPos uses.
 */
package com.lanrizo.sitesearch.lib.treeview;

import com.lanrizo.util.Sortable;

public class ItemSorter implements Sortable{
	public int compare(Object p1, Object p2){
		boolean l = (p1 instanceof Folder);
		boolean r = (p2 instanceof Folder);
		if(l==r){
			String sl = new String(((Item)p1).getName());
			String sr = new String(((Item)p2).getName());
			return sl.toLowerCase().compareTo(sr.toLowerCase());
		}
		else{
			return (l)?-1:1;
		}
	}
}
