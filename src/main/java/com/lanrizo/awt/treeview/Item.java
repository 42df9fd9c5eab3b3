/*
 * Models one node of a tree view: a parent link, a depth counted from the root, and open, selected
 * and disabled flags. Selection and disabling also count as set when any ancestor has them. Each
 * item records its owning root folder, and setSelected reports each change to that folder's
 * selection list. getSpacesArray turns the ancestor chain into per-level flags for drawing
 * connector lines.
 */
package com.lanrizo.awt.treeview;

/**
 * Item so just content box, son nem lehet benne item
 */

public class Item {
    boolean Disabled = false;

    /**
     * Climbs the ancestors while each one is open. The item is visible only when the climb runs
     * off the top, so an item without a parent is always visible.
     */
    public boolean isVisible() {
        Item item = this;
        do {
            item = item.getParent();
        }
        while (item != null && item.isOpen());
        return item == null;
    }

    public Object getContent() {
        return Item;
    }

    public void setContent(Object o) {
        Item = o;
    }

    /**
     *  Visszaadja az absolút nevét egy itemnek. Vagyis azt, amiben benne vannak
     *  a gazdák, nagyapák stb...
     */
    public String getAbsoluteName() {
        String name = getName();
        Item ancestor = this;

        // Prefixes each ancestor's name with a backslash, so item a under docs under root gives
        // root\docs\a.
        while ((ancestor=ancestor.getParent()) != null)
            name = ancestor.getName() + "\\" + name;
        return name;
    }

    boolean Selected = false;
  /**
   *  Az item objektum
   */
  Object Item;

  /**
   *  Az item title-je
   */
  String Name;

  /**
   *  Ki van-e nyitva?
   */
    boolean Opened;

   protected Folder Parent;
  /**
   *  A space-ek száma, amennyi kell a grafikus megjelenítéshez
   */
  int Spaces;

  protected Item(RootFolder owner, Folder parent, String s, Object item) {
    Item = item;
    Name = s;
    Opened = false;
    Parent = parent;
    iconType=TreeView.DOCUMENT;
    Owner = owner;
    Spaces = (parent == null) ? 0 : parent.getSpaces()+1;
  }

  public Folder getParent() {
    return Parent;
  }

  public boolean isDisabled() {
         if (Disabled) return true;
         if (getParent() != null) return getParent().isDisabled();
         else return false;
     }

      public void setDisabled(boolean disabled) {
         this.Disabled = disabled;
     }

	RootFolder Owner;

  public boolean isSelected() {
    if (Selected) return true;
    if (getParent() != null) return getParent().isSelected(); else return false;
  }

  public void setSelected(boolean selected) {
    if (Selected != selected) {
        if (Owner != null)
            if (selected) Owner.addSelectedItem(this);
            else Owner.removeSelectedItem(this);
    }
    Selected = selected;
  }

    /** Ha önmaga kijelölt, akkor 0
      * ha a szülõjétõl öröklõdött, akkor 1, 2 ...
      * ha nem kijelölt item, akkor -1
     */
     public int getSelectedDistance() {
      // For root, A (explicitly selected), B, then this item, the loop counts B and A and returns
      // 2. It stops at the first ancestor that is not selected.
      if (Selected) return 0;
      if (getParent() != null && getParent().isSelected()) {
          int i=0;
          Item p=this;
          while ((p=p.getParent()) != null && p.isSelected()) i++;
          return i;
      } else return -1;
    }

  /**
   *  Az ikon típusa
   */
  int iconType;

  protected Item(RootFolder owner, Folder folder, String name, Object content, int icontype) {
    this(owner, folder, name, content);
    iconType = icontype;
  }

  public boolean isOpen() {
	return Opened;
  }

  public int getSpaces() {
    return Spaces;
  }

  public int getDocumentType() {
   return iconType;
  }

  public void setOpen(boolean b) {
    Opened = b;
  }

  public String toString() {
    return Name;
  }

  public String getName() {
    return Name;
  }

  public void setName(String a) {
	Name=new String(a);
  }

  public boolean[] getSpacesArray() {
    // There is one slot per depth level, and depth 0 yields an empty array. The last slot is
    // always set. Each earlier slot is set when the ancestor at that level is not its own parent's
    // last child, so a vertical line continues there.
    int i = Spaces;
  int j = i--;
    boolean ab[] = new boolean[j];
    if(i == -1)
	return ab;
      ab[i--] = true;
      Folder folder = getParent();
      for(int k = i; k != -1; k--) {
	  Folder parent = folder.getParent();
     if(parent != null && !parent.isLastElement(folder)) {
       ab[k] = true;
    }
    else ab[k] = false;
	folder = parent;
     }
   return ab;
  }


}
