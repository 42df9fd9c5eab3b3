/*
 * Orders tree items with folders before non-folders and, between two items of the same kind, by
 * case-insensitive name.
 */
package com.lanrizo.awt.treeview;

import com.lanrizo.util.Sortable;

public class ItemSorter implements Sortable {

    public int compare(Object left, Object right) {
        boolean leftIsFolder = left instanceof Folder;
        boolean rightIsFolder = right instanceof Folder;
        if (leftIsFolder == rightIsFolder) {
         String s1 = new String(((Item)left).getName());
         String s2 = new String(((Item)right).getName());
         return (s1.toLowerCase().compareTo(s2.toLowerCase()));
        } else
        if (leftIsFolder) return -1;
        else return 1;
    }

}
