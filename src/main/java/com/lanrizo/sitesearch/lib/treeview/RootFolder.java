/*
 * Acts as the top folder and also keeps Rows, a flat depth-first list of every node including
 * itself, which drives row-based display. Folder.add calls insertItem after placing a child in
 * Root, and removeItem drops a row together with its descendants. Visibility is computed per row
 * from open ancestors. Selection lists selected items in selection order and is filled by
 * Item.setSelected. After each insertion, AdjustScrollbars measures the visible rows once fm is
 * set and reports them to the TreeView.
 */
package com.lanrizo.sitesearch.lib.treeview;

import java.awt.FontMetrics;
import java.util.Vector;

public class RootFolder extends Folder{
	public Vector Rows = new Vector();
	TreeView View;
	public FontMetrics fm;
	Vector Selection;
	Item caretItem;

	public RootFolder (TreeView view, String name, Object item) {
		// View is set only after the other constructor returns, so inserting the root row does not
		// reach the view.
		this(null, name, item, TreeView.FOLDER);
		View = view;
	}

	RootFolder (TreeView view, String name, Object item, int iconType) {
		super(null, null, name, item, iconType);
		// this cannot be passed to super, so Owner is set here; folders and items added below
		// inherit this root as their owner.
		Owner = this;
		Selection = new Vector();
		setOpen(true);
		// The root always occupies row 0, because a node without a parent is inserted at y = 0.
		insertItem(this);
	}
	
	public void clearSelection(){
		// Each setSelected(false) removes the element through removeSelectedItem, which shrinks
		// the vector until the loop ends.
		while(Selection.size() > 0){
			((Item)Selection.elementAt(0)).setSelected(false);
		}
	}

	protected void removeSelectedItem(Item item) {
		Selection.removeElement(item);
	}

	protected void addSelectedItem(Item item) {
		Selection.addElement(item);
	}

	protected boolean isSelectedItem(Item item){
		return Selection.contains(item);
	}
	
	public Vector getSelection(){
		return Selection;
	}
	public Item getFirstSelectedItem(){
		if(Selection.size() == 0){
			return null;
		}
		else{
			return (Item)Selection.firstElement();
		}
	}
	public Item getLastSelectedItem(){
		if(Selection.size() == 0){
			return null;
		}
		else{
			return (Item)Selection.lastElement();
		}
	}
	
	public Item getCaretItem(){
		return caretItem;
	}
	protected void setCaretItem(Item item){
		caretItem = item;
	}
	
	/**
	 * Counts visible rows; each check walks up the ancestor chain.
	 */
	public int getHeight(){
		int height = 0;
		int i = Rows.size();
		while(i-- > 0){
			if(this.getItemAt(i).isVisible()){
				height++;
			}
		}
		return height;
	}

	public void insertItem(Item item){
		int y = 0;
		Folder parent = item.getParent();
		if(parent != null){
			// Row positions follow sibling order. A middle child takes its next sibling's row and
			// pushes it down.
			if(parent.Root.size() == 1){//only child: directly below its parent
				y = this.indexOf(parent) + 1;
			}
			else{
				if(parent.Root.indexOf(item) == parent.Root.size()-1){ //If last element
					y = this.indexOf(parent) + parent.size();
					if(parent.size() > 0){
						int spaces = parent.getSpaces();
						// Earlier siblings and their subtrees lie deeper than the parent, so they
						// are skipped. Example: parent at row 2, depth 1, with child A at row 3
						// and A1 at row 4; adding B starts at y=4, skips A1 and inserts at 5.
						while(y < Rows.size() && 
									(this.getItemAt(y).getSpaces() > spaces || 
									 this.getItemAt(y).getParent() == parent)){
							y++;
						}
					}
				}
				else{
					y = this.indexOf(parent.getItem(parent.Root.indexOf(item)+1));
				}
			}
		}
		Rows.insertElementAt(item, y);
		AdjustScrollbars();
	}
	
	protected void AdjustScrollbars(){
		if(fm == null){
			return;
		}
	  int height = 0;
	  int width = 0;
	  int actWidth;
	  Item item = visibleItemAt(0);
	  int ItemRow = indexOf(item);
	  while(true){
	  	// Width counts 17 per depth level plus the label's text width. The widest row divided by
	  	// 17 and the visible row count go to the view.
	  	actWidth = 16 + (item.getSpaces() *17) + fm.stringWidth(item.getName());
	  	if(actWidth > width){
	  		width = actWidth;
			}
			height++;
			item = nextVisibleItem(ItemRow);
			if(item == null){
				break;
			}
			ItemRow = indexOf(item);
		}
		if(View != null){
			View.setScrollbars(height, width/17);
		}
	}
	
	/**
	 * Scans forward from idx, inclusive, and stops at the first visible row.
	 */
	public Item visibleItemAt(int idx){
		Item nextItem = null;
  	while(idx < Rows.size()){
  		nextItem = getItemAt(idx);
  		idx++;
  		if(nextItem.isVisible()){
  			break;
			}
		}
		if(idx > Rows.size()){
			return null;
		}
		else{
			return nextItem;
		}
	}

	/**
	 * Returns the first visible row after idx, or null when none follows.
	 */
	public Item nextVisibleItem(int idx){
		Item nextItem = null;
  	do{
  		idx++;
  		if(idx >= Rows.size()){
  			break;
			}
  		nextItem = getItemAt(idx);
		}while(!nextItem.isVisible());
		if(idx == Rows.size()){
			return null;
		}
		else{
			return nextItem;
		}
	}
	
	/**
	 * Scans backward from idx - 1; null when no earlier row is visible.
	 */
	public Item prevVisibleItem(int idx){
		Item nextItem = null;
  	while(--idx > -1){
  		nextItem = getItemAt(idx);
  		if(nextItem.isVisible()){
  			break;
			}
		}
		if(idx == -1){
			return null;
		}
		else{
			return nextItem;
		}
	}
	
	public Item getItemAt(int y){
		try{
			return (Item)Rows.elementAt(y);
		}
		catch(ArrayIndexOutOfBoundsException e){
			return null;
		}
	}

	public int indexOf(Item item){
		return Rows.indexOf(item);
	}

	public void removeItem(Item item){
		removeItemAt(indexOf(item));
	}
	
	// removes the row and all deeper rows directly following it
	public void removeItemAt(int y){
		Item item = (Item)Rows.elementAt(y);
		int spaces = item.getSpaces();
		do{
			Rows.removeElementAt(y);
		}while ((Rows.size() > y && ((Item)Rows.elementAt(y)).getSpaces() > spaces));
	}

	public String toString(){
			String s = "RootFolder ->\n";
			for(int i = 0; i < Rows.size(); i++){
				Item item = (Item)Rows.elementAt(i);
				String name = item.getName();
				int spaces = item.getSpaces();
				// Each line shows the row index, then one space per depth level, then the name.
				s = s+Integer.toString(i)+"\t:";
				while(spaces-- > 0){
					s = s+" ";
				}
				s = s+name+"\n";
			}
			s=s+"_______\n";
			return s;
	}
}
