/*
 * Keeps a tree node's children in the Root vector, sorted with folders first and then by
 * case-insensitive name. Each insertion and removal is copied into the flat Rows list of the
 * shared RootFolder held in Owner. Adding goes through add, which gives a duplicate name a
 * numbered suffix, finds the slot with getInsertPos and only then calls Owner.insertItem. That
 * order matters because insertItem reads the child's position in Root. Paths separated by '/' are
 * resolved by Search, which walks nested Root vectors by exact name and throws SEARCH_FAILED when
 * a segment is missing.
 */
package com.lanrizo.sitesearch.lib.treeview;

import java.util.StringTokenizer;
import java.util.Vector;

public class Folder extends Item {

	/**
	 * Direct children in display order: folders first, then other items, each group ordered by
	 * lowercase name.
	 */
	public Vector Root = new Vector();
	protected RootFolder Owner;

	protected Folder(RootFolder owner, Folder parent, String name, Object item) {
		this(owner, parent, name, item, TreeView.FOLDER);
	}

	protected Folder(RootFolder owner, Folder parent, String name, Object item, int documentType) {
		super(owner, parent, name, item);
		Owner = owner;
		// The four-argument Item constructor sets the document icon type, so the folder's type has
		// to be written afterwards.
		iconType = documentType;
	}
	/**
	 * Compares by identity with the last child; Item.getSpacesArray uses this to tell whether an
	 * ancestor has later siblings. Vector.lastElement throws NoSuchElementException when Root is
	 * empty.
	 */
	protected boolean isLastElement(Item item){
		if(Root.lastElement()==item){
			return true;
		}
		else{
			return false;
		}
	}
	public Folder addFolder(String name, Object object, int documentType) throws TreeViewException {
		Folder f = null;
		add(f = new Folder(Owner, this, name, object, documentType));
		return f;
	}
	
	public Folder addFolder(String name, Object object) throws TreeViewException {
		Folder f = null;
		add(f = new Folder(Owner, this, name, object));
		return f;
	}

	public Item addItem(String name, Object object, int documentType) throws TreeViewException {
		Item item;
		add(item = new Item(Owner, this, name, object, documentType));
		return item;
	}

	public Item addItem(String name, Object object) throws TreeViewException {
		Item item = null;
		add(item = new Item(Owner, this, name, object));
		return item;
	}

	public String toString() {
		String s = "["+Name+"] = {";
		for (int i = 0; i < Root.size(); i++)
			s = s + Root.elementAt(i) + ", ";
		return s + "}\n";
	}

	public int size() {
		return Root.size();
	}

	protected synchronized void add(Item item) throws TreeViewException {
		// a name that is already taken gets a numbered suffix, e.g. "name (2)"
		if(lookup(item.getName()) != null){
			String name = item.getName();
			int i = 2;
			// Counting starts at 2: if "a" and "a (2)" already exist, the new item becomes "a
			// (3)". lookup is case-sensitive, while sorting ignores case.
			while(lookup(name+" ("+Integer.toString(i)+")") != null){i++;}
			item.setName(name+" ("+Integer.toString(i)+")");
		}
		int pos;
		// -1 means the item ranks after every child, so it is appended.
		if((pos = getInsertPos(item)) == -1)
			Root.addElement(item);
		else
			Root.insertElementAt(item, pos);
		
		// Runs after the item is already in Root, because insertItem derives the row from the
		// item's index among its siblings.
		Owner.insertItem(item);
	}

	// binary search for the insert position; folders come before items
	int getInsertPos(Item item) {
		int erg;
		String n = item.getName();
		if (Root.size() != 0) {
			int begin = 0;
			int end = Root.size() - 1;
			int pos = 0;
			Item pe= null;
			boolean found = false;
			while (!found && (begin <= end)) {
				pos = (begin + end) / 2;
				pe = (Item) Root.elementAt(pos); 
				int e;
				boolean l = item instanceof Folder;
				boolean r = pe instanceof Folder;
				if(l==r){
					String sl = item.getName();
					String sr = pe.getName();
					e = sl.toLowerCase().compareTo(sr.toLowerCase());
				}
				else{
					// A folder always ranks before a non-folder, whatever the names.
					e = (l)?-1:1;
				}
				// An equal name (ignoring case) takes the matching element's position and pushes
				// it down.
				if (e == 0) {
						found = true;
						break;
				} else if (e < 0) {
					// The item goes at pos when pos is the first slot or the previous element
					// ranks below it. Example: children [A, C, E] and new D: pos 1 (C) is lower,
					// so begin=2; pos 2 (E) is higher and C ranks below D, so D goes at 2.
					if(pos <= 0){
						found = true;
						break;
					}
					Item pe2 = (Item) Root.elementAt(pos-1);
					if(new ItemSorter().compare(item, pe2) > 0){
						found = true;
						break;
					}
					end = pos - 1;
				}
				if (e > 0) {
					begin = pos + 1;
				}
			}
			// Leaving the loop without a hit means the item ranks above every element; adding F to
			// [A, C, E] ends with begin=3.
			if (!found) 
				return -1;
			else {
				erg = pos;
			}
		} else {
			erg = -1;
		}
		return erg;
	}
	
	public void setOpen(boolean opened){
		if(isOpen() != opened){
			super.setOpen(opened);
			if (isOpen()){
				Folder folder = this.Parent;
				// Only the nearest closed ancestor is opened here. Its own setOpen continues
				// upward, so every ancestor ends up open and this folder becomes visible.
				while(folder != null){
					if(!folder.isOpen()){
						folder.setOpen(true);
						break;
					}
					folder = folder.Parent;
				}
			}
		}
	}

	public Item getItem(int elementId) {
		return (Item) Root.elementAt(elementId);
	}
	
	/**
	 * "/" returns this folder. Any other path is split on '/' and resolved from this folder's
	 * children. A missing segment throws TreeViewException(SEARCH_FAILED).
	 */
	public Item getItem(String itemPath) throws TreeViewException {
		if(itemPath.equals("/")){
			return this;
		}
		// StringTokenizer merges consecutive slashes, so "a//b" resolves like "a/b".
		StringTokenizer st = new StringTokenizer(itemPath, "/");
		return Search(st, Root);
	}
	
	/**
	 * Consumes one path segment per level with an exact, case-sensitive match. A matching
	 * non-folder is returned at once, even if segments remain.
	 */
	public Item Search(StringTokenizer st, Vector v) throws TreeViewException {
		String name = st.nextToken();
		for(int i = 0; i < v.size(); i++){
			Item item = (Item)v.elementAt(i);
			if(item instanceof Folder){
				if(name.equals(((Folder)item).getName())){
					if(st.countTokens() > 0){
						return Search(st, ((Folder)item).Root);
					}
					else{
						return item;
					}
				}
			}
			else{
				if(name.equals(item.getName())){
					return item;
				}
			}
		}
		throw new TreeViewException(TreeViewException.SEARCH_FAILED);
	}
	
	public void removeItem(String itemPath) throws TreeViewException {
		Folder f;
		int ofs; 
		String name;
		// Everything before the last '/' is resolved to the parent folder, and the final segment
		// is the child to remove from it.
		if ((ofs = itemPath.lastIndexOf('/')) != -1){
			name = itemPath.substring(ofs+1);
			itemPath = itemPath.substring(0, ofs);
			StringTokenizer st = new StringTokenizer(itemPath, "/");
			try{
				f = (Folder)Search(st, Root);
			}
			catch(TreeViewException e){
				throw e;
			}
		}
		else{
			f = this;
			name = itemPath;
		}
		try{
			// The rows go first, so the item and its descendant rows leave Rows; then it leaves
			// Root. A missing final name throws inside this try and is ignored, so nothing is
			// removed.
			Owner.removeItem(f.getItem(name));
			f.Root.removeElement(f.getItem(name));
		}
		catch(TreeViewException e){}		
	}
	/**
	 * Exact, case-sensitive match on direct children only; returns the first hit, or null.
	 */
	public Item lookup(String lookupName) {
		for (int i = 0; i < Root.size(); i++) {
			Item item = (Item) Root.elementAt(i);
			if (item.getName().equals(lookupName))
				return item;
		}
		return null;
	}
}
