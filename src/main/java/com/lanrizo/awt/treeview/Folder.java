package com.lanrizo.awt.treeview;

import java.util.Vector;

/**
 * An item that holds other items. Root lists the children in the order that the owner's Sorter
 * gives; each child also gets its row in the owner's Rows.
 */
public class Folder extends Item {

    public Vector Root = new Vector();

    protected Folder(RootFolder owner, Folder parent, String name, Object content, int iconType) {
        super(owner, parent, name, content, iconType);
    }

    public int size() {
        return Root.size();
    }

    public Item getItem(int index) {
        return (Item) Root.elementAt(index);
    }

    /**
     * Compares by identity; an empty folder has no last element.
     */
    protected boolean isLastElement(Item item) {
        return Root.lastElement() == item;
    }

    /**
     * The item takes its place in Root first, because RootFolder.insertItem reads that place to
     * choose the item's row.
     */
    protected synchronized void add(Item item) throws TreeViewException {
        Owner.Sorter.doInsertionsort(Root, item);
        Owner.insertItem(item);
    }

    public Folder addFolder(String name, Object content, int iconType) throws TreeViewException {
        Folder folder = new Folder(Owner, this, name, content, iconType);
        add(folder);
        return folder;
    }

    public Folder addFolder(String name, Object content) throws TreeViewException {
        return addFolder(name, content, TreeView.FOLDER);
    }

    public Item addItem(String name, Object content) throws TreeViewException {
        Item item = new Item(Owner, this, name, content);
        add(item);
        return item;
    }

    /**
     * Removes the direct child of that name together with the rows of its subtree.
     */
    public void removeItem(String name) throws TreeViewException {
        for (int i = 0; i < Root.size(); i++) {
            Item item = getItem(i);
            if (item.getName().equals(name)) {
                Owner.removeItem(item);
                Root.removeElementAt(i);
                return;
            }
        }
        throw new TreeViewException(TreeViewException.UNKNOWN_ITEM);
    }
}
