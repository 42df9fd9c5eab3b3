/*
 * Keeps the tree view's items as one flat list in display order, with nesting given by each item's
 * getSpaces depth, so a subtree is the run of deeper rows directly after its root. insertItem and
 * removeItemAt keep subtrees together, and AdjustScrollbars recounts visible rows and widths to
 * size the scrollbars once fm, Ver and Hor are assigned.
 */
package com.lanrizo.sitesearch.lib.treeview;

import java.awt.FontMetrics;
import java.awt.Scrollbar;
import java.util.Vector;

class PositionMap {
	Vector Rows= new Vector();
        public FontMetrics fm;
        public Scrollbar Ver, Hor;
        /**
         * Count of visible rows, not pixels; only AdjustScrollbars updates it.
         */
        int height;
        
        public int getHeight() {
            return height;
        }

        public void insertItem(Item i) {
           Folder p=null;
           int index=0;
           
           
           if  ((p=i.getParent())!=null) {
             // Without a parent the item goes to row 0; with one, it goes after the parent offset
             // by p.size(), then past any rows deeper than the parent, so it lands after the
             // parent's existing subtree.
             index=indexOf(p)+p.size() + 1;
             if (p.size()>0) {
                int sp = p.getSpaces();
                while (index<Rows.size() && getItemAt(index).getSpaces()>sp)
                    index++;
             }
           }
           
           Rows.insertElementAt(i,index);
           AdjustScrollbars();
        }
        

        public void removeItem(Item i) {
        	
        	removeItemAt(indexOf(i));
        }

        protected void AdjustScrollbars() {
           int h;
           int w;
           int maxw=0;
           int sp;
             Item in,max;

           
           // Does nothing until the font metrics and both scrollbars are set.
           if (fm==null || Ver==null || Hor==null)
           	return;
                
                
                
                
           max=in=getItemAt(0);
           h=0;
           for (int i=0; i<Rows.size(); i++) {
                in=getItemAt(i);
                
                // Example: depth 2 with a 20-pixel name gives 2*17+16+20 = 70.
                w=in.getSpaces()*17+16+fm.stringWidth(in.getName());
                
                if (w>maxw) {
                    max=in;
                    maxw=w;
                }
                
                // skip the hidden children of a closed folder
                if (in instanceof Folder && !in.isOpen()) {
                    sp=in.getSpaces();
                    while (i+1<Rows.size() && getItemAt(i+1).getSpaces()>sp) {
                        i++;
                    }
                }
                // Each visible row adds 17 pixels, so 5 visible rows give h=85, height 5, line
                // increment 0 and page increment 8.
                h=h+17;
                
            }
            
            height=h/17;
            setVerticalScrollbar(h,h/100,h/10);
            setHorizontalScrollbar(maxw,maxw/100,maxw/10);
           
        }
        
        public void setVerticalScrollbar(int max, int aiv, int abi){
            // Keeps the current value, visible amount and minimum; only the maximum and increments
            // change.
            Ver.setValues(Ver.getValue(),Ver.getVisible(),Ver.getMinimum(),max);
            Ver.setLineIncrement(aiv);
            Ver.setPageIncrement(abi);
        }
        
        public void setHorizontalScrollbar(int max, int aiv, int abi){
            Hor.setValues(Hor.getValue(),Hor.getVisible(),Hor.getMinimum(),max);
            Hor.setLineIncrement(aiv);
            Hor.setPageIncrement(abi);
        }
	
	public Item getItemAt(int r) {
		try {
			// Out-of-range indexes, including -1 from indexOf, yield null instead of an exception.
			return (Item) Rows.elementAt(r);
		} catch(ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
	
	public int indexOf(Item i) {
		return Rows.indexOf(i);
	}
	
	
	public void removeItemAt(int r) {
        // Example: with depths 0,1,2,1, removing row 1 deletes the depth-1 and depth-2 rows and
        // stops at the next depth-1 row.
        int sp = ((Item) Rows.elementAt(r)).getSpaces();
        // remove the row together with all deeper-indented rows below it
        do
            Rows.removeElementAt(r);
        while (Rows.size()>r && ((Item) Rows.elementAt(r)).getSpaces()>sp);
	}
	
	public String toString() {
		String result="PositionMap ->\n";
		for (int i=0;i<Rows.size();i++) {
			Item I=(Item) Rows.elementAt(i);
			String nm=I.getName();
			int sp=I.getSpaces();
			// Each line holds the index, a tab, a colon, one space per depth level, and then the
			// name.
			result+=Integer.toString(i)+"\t:";
			while(sp-->0) {
				result+=(" ");
			}
			result+=(nm+"\n");
		}
		return result;
	}
}
