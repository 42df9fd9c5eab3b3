/*
 * Enumerates the visible rows of a RootFolder's Rows list, starting from a visible row number. The
 * constructor turns that number into an index in Rows. hasMoreElements skips hidden rows, so it
 * must run before each nextElement, which does not check visibility.
 */
package com.lanrizo.sitesearch.lib.treeview;

import java.util.Enumeration;

public class MapEnumeration implements Enumeration{
	int startRow;
	int debug_startRow;
	RootFolder rootFolder;
	public MapEnumeration(RootFolder folder, int logicStartRow){
		rootFolder = folder;
		debug_startRow = logicStartRow;
		// A start at or past the visible row count leaves nothing to enumerate.
		if(logicStartRow >= rootFolder.getHeight()){
			startRow = rootFolder.Rows.size();
		}
		else{
			// map the visible row number to the row index in Rows
			for(int i = 0; i < rootFolder.Rows.size(); i++){
				// startRow counts visible rows until it equals logicStartRow; with rows [root,
				// hidden a, b], visible row 1 maps to index 2.
				if(startRow == logicStartRow && rootFolder.getItemAt(i).isVisible()){
					startRow = i;
					break;
				}
				if(rootFolder.getItemAt(i).isVisible()){
					startRow++;
				}
			}
		}
	}
	
	public boolean hasMoreElements() {
		while(rootFolder.Rows.size() > startRow && !rootFolder.getItemAt(startRow).isVisible()){
			startRow++;
		}
		if(rootFolder.Rows.size() > startRow)
			return true;
		else
			return false;
	}
	public Object nextElement(){
		if(rootFolder.Rows.size() > startRow)
			return rootFolder.getItemAt(startRow++);
		else
			return null;
	}
	public void Debug(){
		while(this.hasMoreElements()){
			this.nextElement();
		}
	}
}
