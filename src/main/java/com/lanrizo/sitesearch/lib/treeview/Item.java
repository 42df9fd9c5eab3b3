/*
 * Holds one tree node: its label, attached content object, icon type, depth, and open, disabled
 * and selected flags. Several queries walk up the Parent chain. isVisible needs every ancestor to
 * be open, isDisabled and isSelected are inherited from any ancestor, and getAbsoluteName joins
 * names with a backslash. setSelected also records the node in the owning RootFolder's Selection
 * list.
 */
package com.lanrizo.sitesearch.lib.treeview;

public class Item{

	protected Folder Parent; //Parent
	RootFolder Owner;
	/**
	 * Depth, fixed at construction: the root has 0 and a child of the root has 1.
	 */
	int Spaces; //Number of parent folders
	boolean Opened; //displaying the items below
	String Name; //text on the labelfield...
	boolean Disabled = false; //boolean - disabled?;
	boolean Selected = false;
	Object Item;
	int iconType;
	
	public boolean isVisible(){
		Item item = this;
		while((item = item.getParent()) != null && item.isOpen());
		if(item == null){
			return true;
		}
		else{
			return false;
		}
	}
	
	protected Item(RootFolder owner, Folder parent, String name, Object item){
		Item = item;
		Name = name;
		Opened = false;
		Parent = parent;
		iconType = TreeView.DOCUMENT;
		Owner = owner;
		Spaces = (parent!=null) ? parent.getSpaces()+1 : 0;
	}
	
	protected Item(RootFolder owner, Folder parent, String name, Object item, int documentType){
		this(owner, parent, name, item);
		iconType = documentType;
	}

	public String getName(){
		return Name;
	}

	public void setName(String name){
		Name = new String(name);
	}
	
	public String getAbsoluteName(){
		String path = getName();
		Item parent = this;
		while ((parent = parent.getParent()) != null){
			// Root name included: "c" inside "b" inside root "r" gives "r\b\c".
			path = parent.getName()+"\\"+path;
		}
		return path;
	}

	public Folder getParent(){
		return Parent;
	}

	public Object getContent(){
		return Item;
	}

	public void setContent(Object o){
		Item = o;
	}

	public String toString(){
		return Name;
	}

	public boolean isOpen(){
		return Opened;
	}

	public void setOpen(boolean opened){
		Opened = opened;
	}

	public int getSpaces(){
		return Spaces;
	}
	
	public int getDocumentType(){
		return iconType;
	}
	
	public boolean isDisabled() {
		if (Disabled == true){
			return true;
		}
		else if(getParent() != null){
			return getParent().isDisabled();
		}
		else{
			return false;
		}
	}

	public void setDisabled(boolean newState){
		Disabled = newState;
	}

	public boolean[] getSpacesArray(){
		int spaces = Spaces;
		// One entry per depth level. For depth 3, v[2] is always true, v[1] holds whether the
		// parent is not its folder's last child, and v[0] whether the depth-1 ancestor is not the
		// root's last child. The root gets an empty array.
		boolean[] v = new boolean[spaces--];
		if(spaces == -1){
			return v;
		}
		v[spaces--] = true;
		Folder parent = getParent();
		while (spaces != -1) {
			Folder bigParent = parent.getParent();
			if ((bigParent != null) && (!bigParent.isLastElement(parent))){
				v[spaces] = true;
			}
			else{
				v[spaces] = false;
			}
			spaces--;
			parent = bigParent;
		}
		return v;
	}
	
	/**
	* @returns true, if this Item, or one of its parents is selected
	*/
	public boolean isSelected() {
		if (Selected == true){
			return true;
		}
		else if(getParent() != null){
			return getParent().isSelected();
		}
		else{
			return false;
		}
	}

	/**
	* @returns -1 if not selected, 0 if this Item is selected, a positive number
	*           if a parent is selected
	*/
	public int getSelectedDistance() {
		if (Selected == true){
			return 0;
		}
		else if(getParent() != null && getParent().isSelected()){
			int distance = 0;
			Item parent = this;
			// Counts selected ancestors up to the first unselected one: selected parent and
			// grandparent under an unselected great-grandparent give 2.
			while ((parent = parent.getParent()) != null && parent.isSelected())
				distance++;
			return distance;
		}
		else{
			return -1;
		}
	}

	public void setSelected(boolean newState){
		// Repeating the same state does nothing, so an item enters Selection at most once per
		// selection.
		if(Selected != newState){
			// The root folder passes null up as owner, so this field stays null for it and its
			// selection is not recorded.
			if (Owner != null){
				if(newState){
					Owner.addSelectedItem(this);
				}
				else{
					Owner.removeSelectedItem(this);
				}
			}
			Selected = newState;
		}
	}
}
