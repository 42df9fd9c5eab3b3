/*
 * Holds the whole tree as a flat list of rows in display order, each item followed by its
 * descendants, with its Spaces count as its depth. A subtree is therefore the run of deeper rows
 * after its head. The root inserts itself as a row, opens itself, and keeps the selection list
 * that Item.setSelected feeds. Insertion uses the parent's Root list to place items, and
 * AdjustScrollbars measures the visible rows for the view.
 */
package com.lanrizo.awt.treeview;

import com.lanrizo.util.Insertionsort;
import com.lanrizo.util.Sortable;

import java.awt.FontMetrics;
import java.util.Vector;

/**
 *   A top-level objektum, a fanézetben.
 *    Nem retekeszti magát
 *    Independent, indexelt sorokat összerakó, rendezõ
 */

public class RootFolder extends Folder implements Sortable {
    /**
     * Az összes sor, amik egy sorban vannak, ez akkor hasznos, ha valakit kiírunk szövegesen egy
     * "text mode" console-ra.
     */
    public Vector Rows=null;

    public FontMetrics fm=null;

    /**
     * Tagfüggvény. Nem elõzhet meg egyedet és nem is követhet.
     */
    public int compare(Object item1, Object item2) {
        return 0;
    }

    TreeView View=null;

    public String toString() {
        String s="RootFolder ->\n";
        for (int i=0; i<Rows.size(); i++) {
            Item v=(Item)Rows.elementAt(i);
            String sOut=v.getName();
            int iSpaces=v.getSpaces();
            s+=Integer.toString(i)+"\t:";
            while (iSpaces-->0) s+=" ";
            s+=sOut+"\n";
        }
        s+="_________________________________________________\n";
        return s;
    }

    public Item prevVisibleItem(int index) {
        Item i=null;
        // Scans backwards starting just before index and returns null when it reaches -1 without
        // finding a visible row.
        while (--index>-1) {
            i=getItemAt(index);
            if (i.isVisible()) break;
        }
        if (index==-1) return null;
        else
        return i;
    }

    /**
     * The search starts at index itself and returns null when no row from there on is visible.
     */
    public Item visibleItemAt(int index) {
        Item i=null;
        while (index<Rows.size()) {
            i=getItemAt(index++);
            if (i.isVisible()) break;
        }
        if (i==null || !i.isVisible()) return null;
        else
        return i;
    }

    public Item nextVisibleItem(int index) {
        Item i=null;
        // Scans forward starting just after index and returns null once it passes the last row.
        while (++index<Rows.size()) {
            i=getItemAt(index);
            if (i.isVisible()) break;
        }
        if (index==Rows.size()) return null;
        else
        return i;
    }

    RootFolder(TreeView tv, String s, Object n, int img) {
        super(null, null, s, n, img);
        Rows = new Vector();
        Owner = this;
        Selection = new Vector();
        setOpen(true);
        insertItem(this);
        Sorter = new Insertionsort(this);
     }

    public RootFolder(TreeView tv, String s, Object n) {
        this(null, s, n, TreeView.FOLDER);
        View = tv;
    }

    public void removeItem(Item item) {
        removeItemAt(indexOf(item));
    }

    public Item getItemAt(int y) {
        try {
            // Vector.elementAt throws for an index outside the list, so this method returns null
            // instead.
            return (Item)Rows.elementAt(y);
        } catch (ArrayIndexOutOfBoundsException e) {return null;}
    }

    public void removeItemAt(int y) {
        Item item=(Item)Rows.elementAt(y);
        int iSpaces=item.getSpaces();
        // Removes the row and each following row deeper than it, which is its whole subtree. With
        // rows root, A, A1, A2, B, removing A also removes A1 and A2 and stops at B.
        do {
            Rows.removeElementAt(y);
        } while (Rows.size()>y && ((Item)Rows.elementAt(y)).getSpaces()>iSpaces);
    }

    public int indexOf(Item item) {
        return Rows.indexOf(item);
    }

    public void insertItem(Item item) {
        int y;
        // The position depends on the item's place in its parent's Root list. An only child goes
        // right after the parent. A last child goes after the parent's existing descendants. Any
        // other child goes just before its next sibling's row.
        Folder p=item.getParent();
        if (p==null) y=0;
        else {
            if (p.Root.size()==1) y=indexOf(p)+1;
            else if (p.Root.indexOf(item)==p.Root.size()-1) {
                y=indexOf(p)+p.size();
                if (p.size()>0) {
                    int iSpaces=p.getSpaces(); // szülõ szóköz
                    while (y<Rows.size() && (getItemAt(y).getSpaces()>iSpaces ||
                        (getItemAt(y).getParent()==p) )) ++y;
                    }
            }
            else
                y=indexOf(p.getItem(p.Root.indexOf(item)+1));
        }
        Rows.insertElementAt(item, y);
        AdjustScrollbars();
    }

    public void insertItem2(Item item) {
        int y;
        Folder p=item.getParent();
        if (p==null) y=0;
        else {
           if (p.Root.size()==1 ) y=indexOf(p)+1;
           else if (p.Root.indexOf(item)==p.Root.size()-1) {
               y=indexOf(p)+p.size();
               if (p.size()>0) {
                    int iSpaces=p.getSpaces(); // szülõ szóköz
                    while (y<Rows.size() && (getItemAt(y).getSpaces()>iSpaces ||
                        (getItemAt(y).getParent()==p) )) ++y;
                     }
           }
           else {
               y=indexOf(p.getItem(p.Root.indexOf(item)+1));
           }
        }
        Rows.insertElementAt(item, y);
    }

	/**
	 * Each setSelected(false) on a selected item removes it from Selection through
	 * removeSelectedItem, so the vector shrinks until the loop ends.
	 */
	public void clearSelection() {
		while (Selection.size()>0) ((Item)Selection.elementAt(0)).setSelected(false);
	}

    public Vector getSelection() {
        return Selection;
    }

    public Item getLastSelectedItem() {
        if (Selection.size()==0) return null; else return (Item)Selection.lastElement();
    }

	protected void addSelectedItem(Item item) {
		Selection.addElement(item);
	}

	protected void removeSelectedItem(Item item) {
		Selection.removeElement(item);
	}

	protected boolean isSelectedItem(Item item) {
		return Selection.contains(item);
	}

    public Item getCaretItem() {
        return caretItem;
    }

    protected void setCaretItem(Item item) {
        caretItem=item;
    }

    Vector Selection = null;
    Item caretItem = null;

    public void AdjustScrollbars() {
        // Each visible row adds one to the height. A row's width is its depth times DISTANCE, plus
        // 16, plus its text width, so a depth-2 row with text 40 wide needs 2*DISTANCE+56. The
        // widest row is divided by DISTANCE.
        if (fm==null) return;
		int height=0, width=0;
        Item item=visibleItemAt(0);
        int ItemRow=indexOf(item);
		while (true) {
            int actWidth=item.getSpaces()*TreeView.DISTANCE+16+fm.stringWidth(item.getName());
            if (actWidth>width) width=actWidth;
            height++;
            item=nextVisibleItem(ItemRow);
            if (item==null) break;
            else ItemRow=indexOf(item);
        }
        if (View!=null) View.setScrollbars(height, width/TreeView.DISTANCE);
    }

    public synchronized void setSorter(Sortable S) {
        // Replaces the constructor's default comparator, which ranks all items equal.
        Sorter = new Insertionsort(S);
    }
    public Insertionsort Sorter = null;

    public int getHeight() {
        int i=0;
        int size=Rows.size();
        while (size-->0) if (getItemAt(size).isVisible()) i++;
        return i;
    }


}
