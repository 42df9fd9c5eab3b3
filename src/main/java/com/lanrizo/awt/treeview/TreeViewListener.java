package com.lanrizo.awt.treeview;

/**
 * Told by TreeView when the user opens or closes a folder or document.
 */
public interface TreeViewListener {

    public void handleTreeViewEvent(TreeViewEventObject tveo);

}
