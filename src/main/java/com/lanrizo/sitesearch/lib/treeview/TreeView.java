package com.lanrizo.sitesearch.lib.treeview;

import com.lanrizo.sitesearch.lib.FileReader;
import com.lanrizo.sitesearch.lib.Util;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Vector;

/*-----------------------------------------------------------------------*/
/**
 * This class provides the functionality of a treeview on an AWT-Panel.
 *
 * Folders and Items can be added. The iconlist holds the following
 * visual representations:<br>
 * - closed Folder<br>
 * - opened Folder<br>
 * - plus sign<br>
 * - minus sign<br>
 * - closed Document<br>
 * - opened Document<br>
 * .
 *
 *      @see Folder
 *      @see Item
 */

//Implementation:
/**
 * This class extends the class Panel and controlls it's own scroll bars.<br>
 * Painting is done into an offscreen image as follows:<br>
 * - the method <code>update()</code> only calls <code>paint()</code><br>
 * - starting at the visible top item the connecting lines are drawn<br>
 * - then icons, names and plus/minus signs of the visible items are drawn<br>
 * .
 *
 * For sending events an event is posted to the treeview itself. Its id is
 * the action performed (0 closed folder, 1 opened folder, 2 closed document,
 * 3 opened document), its argument is the affected item and its clickCount
 * holds the number of clicks.<br>
 * <br>
 * TreeView receives events and reacts according to them: focus changes,
 * key presses (up/down move the caret), key releases (enter opens/closes
 * the caret item), mouse clicks and scrollbar events. For scrollbars the
 * changed value is read out and the first displayed row (ofsY) or the
 * horizontal offset (ofsX) is changed, then the view is repainted.<br>
 * On a mouse click the position of each visible item is calculated to find
 * out whether the name/icon or the plus/minus sign of an item was hit.
 * Doubleclicked items and clicked plus/minus signs are opened or closed.<br>
 *
 */
/*-----------------------------------------------------------------------*/
public class TreeView extends Panel
{

//Attributes
/*----------*/

    //some distances for painting
    /** Standard-Horizontal-Distance for items to the left border of the Window */
    public int ofsX = 0;
    /** Standard-Vertical-Distance for items to the top border of the Window */
    public int ofsY = 0;

    /**
    * a static constant to address the iconlist
    * @see TreeView#useIcon(Image, Image)
    */
    public static final int FOLDER = 0;
    /**
    * a static constant to address the iconlist
    * @see TreeView#useIcon(Image, Image)
    */
    public static final int OPENFOLDER = 1;
    /**
    * a static constant to address the iconlist
    * @see TreeView#useIcon(Image, Image)
    */
    public static final int PLUS = 2;
    /**
    * a static constant to address the iconlist
    * @see TreeView#useIcon(Image, Image)
    */
    public static final int MINUS = 3;
    /**
    * a static constant to address the iconlist
    * @see TreeView#useIcon(Image, Image)
    */
    public static final int DOCUMENT = 4;
    /**
    * a static constant to address the iconlist
    * @see TreeView#useIcon(Image, Image)
    */
    public static final int OPENDOCUMENT = 5;

    /**
    * the iconset for items
    */
    Vector Icons = new Vector(6);
    /**
    * A Folder for all the base folders
    */
    public RootFolder Root;

    /**
    * Creates the mediatracker.
    */
    MediaTracker mt;

//Constants
    /**
    * a static constant for the action of treeview events
    */
    public static final int FOLDER_CLOSED = 0;
    /**
    * a static constant for the action of treeview events
    */
    public static final int FOLDER_OPENED = 1;
    /**
    * a static constant for the action of treeview events
    */
    public static final int DOCUMENT_CLOSED = 2;
    /**
    * a static constant for the action of treeview events
    */
    public static final int DOCUMENT_OPENED = 3;
    /**
    * a static constant for the action of treeview events
    */
    public static final int SELECTION_ADD = 4;
    /**
    * a static constant for the action of treeview events
    */
    public static final int SELECTION_REMOVE = 5;
    /**
    * a constant for the distance of the Items.
    * <font color=red>This may not be changed</font>
    */
    public static final int DISTANCE = 17;

//Variables
/*--------*/

    /**
    * A scrollbar for horizontal scrolling
    */
    Scrollbar Hor = new Scrollbar(Scrollbar.HORIZONTAL);
    /**
    * A scrollbar for vertical scrolling
    */
    Scrollbar Ver = new Scrollbar(Scrollbar.VERTICAL);
    /**
    * Is Hor added to the panel?
    */
    boolean horAdded = false;
    /**
    * Is Ver added to the panel?
    */
    boolean verAdded = false;


    /**
    * the size of the treeview
    */
    Dimension dimension = new Dimension(100,200);

    /**
    * specifies whether the treeview "has focus" (selected)
    * and should display itself different!
    */
    boolean haveFocus = false;

    /**
    * specifies whether items can be selected or not
    */
    public boolean SelectionAllowed = true;

    /**
    * for doublebuffiering when painting the treeview
    */
    Image Background;

//Constructors
/*-----------*/

    /**
    * Creates a new instance of this class, TreeView uses the default names
    * "0" to "5" for the pictures (".gif", or ".ugf" when decompressed
    * images are used).
    *
    *      @param applet the applet which uses this treeview
    *      @param imageprefix a prefix which is used before the names
    *      ("mypicture", takes "mypicture0" to "mypicture5")
    *      <br>
    *      @see TreeView#useIcon
    */
    public TreeView(Applet applet, String RootName, Object RootUserData, String imageprefix)
    {
        // The protected constructor builds the root and scrollbars first; the icon loading below
        // only fills the empty icon list.
        this(RootName, RootUserData);
        
        mt = new MediaTracker(this);
        
        Image img;
        // Icons is still empty here, so capacity() is the 6 given to the Vector and the loop loads
        // "0" to "5". Index i is then the icon slot, matching FOLDER through OPENDOCUMENT.
        for (int i=0;i < Icons.capacity();i++)
        {
            // A null prefix is treated as no prefix.
            if (imageprefix == null)
                imageprefix = "";
                
            if (Util.useDecompressedImages)
            {
                Icons.addElement(img = FileReader.readDecompressedImage(imageprefix + Integer.toString(i) + ".ugf",
                   applet.getCodeBase(), applet));
            }
            else
            {
		Icons.addElement(img = applet.getImage(applet.getCodeBase(),
                   imageprefix + Integer.toString(i) + ".gif"));
            }
            
            // Each image is tracked under its slot number so waitForAll can block on all six.
            mt.addImage(img, i);
        }
        
        try
        {
            // Blocks construction until the icons are loaded. An interrupt is ignored, and paint
            // then shows "loading icons ..." instead of the tree.
            mt.waitForAll();
        } catch (InterruptedException e){
        }
    }

    /**
    * for setting the ability of selection
    */
    public void setAllowSelection(boolean Allow)
    {
        SelectionAllowed = Allow;
    }

    /**
    * special insets for the border: only a small inset at the bottom
    */
    public Insets getInsets()
    {
        // Leaves 2 pixels free at the bottom border.
        return new Insets(0,0,2,0);
    }

    /**
    * normal initialisation
    */
    protected TreeView(String RootName, Object RootUserData)
    {
        // The root must exist before anything else, since the event and paint code always start
        // from it.
        Root = new RootFolder(this, RootName, RootUserData);
        
        setLayout(new BorderLayout());

        // Scrollbars start with an empty range; setScrollbars sets the real maximum once rows and
        // columns are known.
        Ver.setValues(0,0,0,0);
        Ver.setLineIncrement(1);
        Ver.setPageIncrement(1);
        
        Hor.setValues(0,0,0,0);
        Hor.setLineIncrement(1);
        Hor.setPageIncrement(1);
    
	// The caret starts on the root so the arrow keys and Enter always have an item to work from.
	Root.caretItem = Root;
        setBackground(Color.white);
    }

    /**
    * the minimum dimension of the treeview is the dimension set within
    * <I>size(Dimension)</I> or <I>reshape</I>
    *      @return dimension size for minimum size
    *
    */
    public Dimension minimumSize()
    {
        // Returns the stored object itself, not a copy, as does preferredSize.
        return dimension;
    }

    /**
    * the preferred dimension of the treeview is its current dimension
    *
    *      @return dimension the dimension of the treeview
    */
    public Dimension preferredSize()
    {
        return dimension;
    }

    /**
    * changes the dimension of the treeview, this is only possible if
    * the layout (the border) allows this
    *      @param d new size of the treeview
    */
    public void size(Dimension d)
    {
    	dimension = d;
        validate();
    }

    /**
    * changes the dimension of the treeview
    *
    *      @param x,y,width,height new values for the coordinates of the
    *      treeview. This function stores the new dimension, drops the
    *      offscreen image and adjusts the scrollbars
    */
    public void reshape(int x, int y, int width, int height)
    {
        super.reshape(x, y, width, height);
        // Takes the size actually applied by super.reshape.
        dimension = size();
        
        // The offscreen image has the old size, so it is dropped and paint creates one of the new
        // size.
        Background = null;
        Root.AdjustScrollbars();
        validate();
    }

    /**
    * handles events for the treeview:
    * <br>
    * - scrollchanges are identified and finished within the method. this is
    * done here because the normal AWT-Scrollbar would scroll the treeview
    * (not in the panel),<br>
    * - mouseclicks are evaluated und produce specific events concerning the
    * performed action.
    * <br>
    *      @param e event to handle
    *
    *      @returns true if handled, else the result of super.handleEvent.<p>
    */
    public boolean handleEvent(Event e)
    {
        if ( e.id == Event.GOT_FOCUS )
        {
            haveFocus = true;
            
            return true;
        } else if ( e.id == Event.LOST_FOCUS )
        {
            haveFocus = false;
            // Focus events are always consumed.
            if (false)
            
                return false;
            else
                return true;
        } else if ( e.id == Event.KEY_PRESS )
        {
            switch (e.key)
            {
            case Event.UP:
                {
                    // At the first visible item the result is null and the caret stays put.
                    Item item = Root.prevVisibleItem (Root.indexOf(Root.caretItem));
                    if (item != null)
                    {
                        // processSelection runs before the caret moves because it uses the old
                        // caret as the anchor for Ctrl and Shift selection.
                        processSelection(e, item);
                        Root.caretItem = item;
                        repaint();
                    }
                    break;
                }
            case Event.DOWN:
                {
                    Item item = Root.nextVisibleItem (Root.indexOf(Root.caretItem));
                    if (item != null)
                    {
                        processSelection(e, item);
                        Root.caretItem = item;
                        repaint();
                    }
                    break;
                }
            }
            
            return true;
        } else if (e.id == Event.KEY_RELEASE)
        {
            // 13 is the Enter key (carriage return); it toggles the caret item open or closed.
            if (e.key == 13)
            {
                Root.getCaretItem().setOpen(!Root.getCaretItem().isOpen());
                // Opening or closing changes the number of visible rows, so the scrollbars are
                // recomputed before repainting.
                Root.AdjustScrollbars();
                repaint();
          
                // Posted with a click count of 2, the same count a double click on the name
                // produces.
                castTreeViewEvent(Root.getCaretItem(), 2);
            }
            
            return true;
        } else if ( e.id == Event.MOUSE_DOWN)
        {
            // Number of whole rows that fit, e.g. 200 / 17 = 11. The loop below covers rows 0 to
            // dy inclusive (12 rows here), clamped to the tree height so it stops at the last row.
            int dy = dimension.height / DISTANCE;
            Root.getSpaces();
			if (dy >= Root.getHeight())
				dy = Root.getHeight() - 1;
             // Hit testing starts at the top displayed item and walks down row by row, using the
             // same geometry as paint.
             Item item = Root.visibleItemAt(ofsY);
             itemfinished:
             {
                int ItemRow = Root.indexOf(item);
                int y = 0;
                Point p = new Point(e.x, e.y);
                do
                {
                    // area of the icon and the name of the item
                    Rectangle r = new Rectangle(
                        10 + (item.getSpaces()-ofsX) * DISTANCE - DISTANCE / 2,
                        10 + y*DISTANCE -DISTANCE / 2 - 1,
                        DISTANCE + Root.fm.stringWidth(item.getName()) + 4,
                        DISTANCE);
                    // Example: an item 2 levels deep, with ofsX 0, on row 1 has its icon and name
                    // area starting at x 36, y 18, with height 17.
                    if (r.inside(p.x, p.y))
                    {
                        // A double click toggles the item only without Ctrl or Shift, so modified
                        // clicks change just the selection.
                        if (e.clickCount == 2 &&
                            (e.modifiers & (Event.CTRL_MASK | Event.SHIFT_MASK)) == 0)
                            item.setOpen(!item.isOpen());
                            
                        processSelection(e, item);
                        Root.caretItem = item;
                        Root.AdjustScrollbars();
                        repaint();
                        
                        castTreeViewEvent(item, e.clickCount);
                        break itemfinished;
                    }
                    if (item instanceof Folder)
                    {
                        // area of the plus/minus sign
                        Rectangle pm = new Rectangle(
                            10 + (item.getSpaces()-1 - ofsX) * DISTANCE - DISTANCE / 2 + 4,
                            10 + y*DISTANCE -DISTANCE / 2 + 4,
                             13, 13);
                        if (pm.inside(p.x, p.y))
                        {
                            // The item is toggled only when no modifier is held; a Ctrl or Shift
                            // click on the sign only changes the selection.
                            if ((e.modifiers & (Event.CTRL_MASK | Event.SHIFT_MASK)) == 0)
                                item.setOpen(!item.isOpen());
                                
                            processSelection(e, item);
                            Root.caretItem = item;
                            Root.AdjustScrollbars();
                            repaint();
                        
                            castTreeViewEvent(item, e.clickCount);
                            break itemfinished;
                        }
                    }
                item = Root.nextVisibleItem (ItemRow);
                // Clicking below the last item does nothing.
                if (item == null)
                    return true;
                ItemRow = Root.indexOf(item);
                } while ( y++ < dy);
             }
            
            return true;
        } else if (e.target instanceof Scrollbar)
        {
            Scrollbar sb = (Scrollbar)e.target;
            int value = sb.getValue();
            int Cnt;
            Item item;

            // For the vertical bar, the scroll value is turned into a row by walking that many
            // visible items down from the top. ofsY receives indexOf of the item reached, not the
            // raw value.
            if (sb != Hor)
            {
                int ItemRow;
                item = Root.visibleItemAt(0);
                ItemRow = Root.indexOf(item);
                for (Cnt=0;value != Cnt;Cnt++)
                {
                    item = Root.nextVisibleItem(ItemRow);
                    ItemRow = Root.indexOf(item);
                }
                ofsY = ItemRow;
            } else
                ofsX = value;
            repaint ();
            return true;
        }
        
        return super.handleEvent(e);
    }

    /**
    * set flags for selection
    */
    private void processSelection(Event e, Item newCaretItem)
    {
        if (!SelectionAllowed)
            return;
            
        // A move without Ctrl or Shift drops the whole selection; only the caret highlight then
        // marks the item.
        if (( e.modifiers & (Event.CTRL_MASK | Event.SHIFT_MASK) ) == 0)
            Root.clearSelection();
            
        if (e.controlDown ()&& ((e.id & 0x1ff) != 0))
        {
            // Ctrl toggles the item the caret was on before the move. An open folder is never
            // newly selected.
            if (Root.getCaretItem().isSelected())
            {
                Root.getCaretItem().setSelected(false);
            }
            else
                 if (!(Root.getCaretItem() instanceof Folder) ||
                (!Root.getCaretItem().isOpen()))
                {
                    Root.getCaretItem().setSelected(true);
                }
        } else if (e.shiftDown())
          
        {
            // Shift selects every visible item between the old and the new caret, in either
            // direction, skipping open folders.
            int cidx = Root.indexOf(Root.getCaretItem()),
                nidx = Root.indexOf(newCaretItem);
 
            if (cidx > nidx)
            {
                int temp = nidx;
                nidx = cidx;
                cidx = temp;
            }
                 
            Item item = Root.visibleItemAt(cidx++);
            do
            {
                if (!(item instanceof Folder) || !item.isOpen())
                {
                    item.setSelected(true);
                }
                cidx = Root.indexOf(item);
                item = Root.nextVisibleItem (cidx);
            } while (cidx < nidx);
        }
    }

    /**
    * ignore the update function
    */
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
    * paints the whole tree
    */
    public synchronized void paint (Graphics g)
    {
        Item item;
		int ItemRow;
		
        // Created lazily at the current size; reshape clears it when the size changes.
        if (Background == null)
            Background = createImage(dimension.width, dimension.height);
			 
        Graphics bg = Background.getGraphics();
        if (bg == null)
            return;

        Util.drawTexture(bg, size(), 5);

        bg.setColor (Color.black);
        // Font metrics need a graphics context, so they are taken on the first paint and the
        // scrollbars recomputed then.
        if (Root.fm == null)
        {
            Root.fm = getGraphics().getFontMetrics();

            Root.AdjustScrollbars();
        }
        if (mt.statusAll(true) != 5)
        {
            int dx = dimension.width / DISTANCE;
            int dy = dimension.height / DISTANCE;

            Root.getSpaces();
			if (dy >= Root.getHeight())
				dy = Root.getHeight() - 1;

// first pass: draw the connecting lines of the visible items
			item = Root.visibleItemAt(ofsY);
			ItemRow = Root.indexOf(item);
			int y = 0;
			do
			{
				boolean[] spacearray = item.getSpacesArray();
				int space = 0;
				while (space < item.getSpaces() && space < dx)
				{
					if (spacearray[space])
						bg.drawLine(10 + (space-ofsX) * DISTANCE,10 + (y-1) *DISTANCE,
							10 + (space-ofsX) * DISTANCE,10 + (y-1) *DISTANCE + DISTANCE);
					space++;
				}
                                // no horizontal line for the root
				if (item != Root)
				{
				 bg.drawLine(10 + (item.getSpaces()-1-ofsX) * DISTANCE, 10 + y*DISTANCE, 10 + (item.getSpaces()-ofsX) * DISTANCE, 10 + y*DISTANCE);
				}
	    	
				item = Root.nextVisibleItem (ItemRow);
				if (item == null)
					break;
						
				ItemRow = Root.indexOf(item);
			} while ( y++ < dy);

// second pass: draw icons, names and plus/minus signs
			item = Root.visibleItemAt(ofsY);
			ItemRow = Root.indexOf(item);
			y = 0;
			do
			{
				Image img;
				
				// Relies on icons being stored in closed/open pairs: the open icon is always the
				// entry after the item's document type.
				img = (Image)Icons.elementAt(item.isOpen() ?
					item.getDocumentType() + 1 : item.getDocumentType());
					
				bg.drawImage(img, 10 + (item.getSpaces()-ofsX) * DISTANCE - DISTANCE/2,
					10 + y*DISTANCE - DISTANCE/2 , this);
			
				// Selected items and the caret item get a blue bar with white text, or gray text
				// when disabled.
				if (Root.isSelectedItem(item) || item == Root.getCaretItem())
				{
					bg.setColor (Color.blue);
					bg.fillRect (9 + (item.getSpaces()-ofsX) * DISTANCE + DISTANCE -6,
						10 + y*DISTANCE -DISTANCE / 2 - 1, Root.fm.stringWidth(item.getName()) + 4, DISTANCE);
				
				//if this "haveFocus" draw a rectangle around the current treeviewitem
				if (item == Root.getCaretItem() && haveFocus)
				{
					bg.setColor (Color.red);
					bg.drawRect (9 + (item.getSpaces()-ofsX) * DISTANCE + DISTANCE -6,
						10 + y*DISTANCE -DISTANCE / 2 - 1, Root.fm.stringWidth(item.getName()) + 4, DISTANCE -1);
				}
					bg.setColor (Color.white);
						
					bg.setColor(item.isDisabled() ? Color.gray : Color.white);
				} else
					{
						bg.setColor(item.isDisabled() ? Color.gray : Color.black);
					}
				bg.drawString (item.getName(), 10 + (item.getSpaces()-ofsX) * DISTANCE + DISTANCE -5, 10 + y*DISTANCE + 5);

				bg.setColor (Color.black);

				// The sign is shown only for non-root folders that have children.
				if (item instanceof Folder && item != Root && ((Folder)item).size() > 0)
				{
					img = (Image)Icons.elementAt (item.isOpen() ? MINUS : PLUS);
					bg.drawImage (img, 10 + (item.getSpaces()-1-ofsX) * DISTANCE - DISTANCE / 2 + 4,
						10 + y*DISTANCE - DISTANCE / 2 + 4, this);
				}

				item = Root.nextVisibleItem (ItemRow);
				if (item == null)
					break;
					
				ItemRow = Root.indexOf(item);
			} while ( y++ < dy);
        } else
            bg.drawString ("loading icons ...", 10,10);
            
        bg.dispose();
        // The finished offscreen image is copied in one step, which avoids flicker together with
        // update() skipping the clear.
        g.drawImage (Background, 0, 0, this);
    }

    /**
    * calculates whether scrollbars have to be added or removed
    *
    *      @param y number of rows, used as maximum for the vertical scrollbar
    *      @param x number of columns, used as maximum for the horizontal scrollbar
    */
    public void setScrollbars (int y, int x)
    {

        // A bar is shown once the rows plus one row no longer fit. At height 200: 10 rows need 187
        // pixels, so no bar; 11 rows need 204 pixels, so a bar is added.
        if ( y * DISTANCE + DISTANCE < dimension.height && verAdded)
        {
            // Removing the bar resets the offset, so the view cannot stay scrolled with no way
            // back.
            ofsY = 0;
            remove(Ver);
            validate();
            verAdded = false;
        } else if (y * DISTANCE + DISTANCE >= dimension.height && !verAdded)
          
        {
            add ("East", Ver);
            validate();
            verAdded = true;
        }
        if ( x * DISTANCE + DISTANCE < dimension.width && horAdded)
        {
            ofsX = 0;
            remove(Hor);
            validate();
            horAdded = false;
        } else if ( x * DISTANCE + DISTANCE >= dimension.width && !horAdded)
        {
            add ("South", Hor);
            validate();
            horAdded = true;
        }
        // Maximum is count - 1 because the scroll values address rows and columns from 0.
        Ver.setValues(Ver.getValue(), Ver.getVisible(), Ver.getMinimum(), y -1);
        Hor.setValues(Hor.getValue(), Hor.getVisible(), Hor.getMinimum(), x - 1);
    }

    /**
    * sends treeview events to the same treeview. it is normally called with clicks
    * or key-release events.
    *
    *      @param item clicked or activated item
    *      @param click clickCount or type
    */
    synchronized private void castTreeViewEvent(Item item, int click)
    {
        Event e;
        int action;
        
        if (item.isOpen()) {
          if (item instanceof Folder) 
            action =  FOLDER_OPENED;
          else
            action = DOCUMENT_OPENED;
        } else {
            if (item instanceof Folder)
                action =  FOLDER_CLOSED;
            else 
                action = DOCUMENT_CLOSED;
            
        }
        // The event targets this panel, so handleEvent passes it to super.handleEvent, which
        // leaves it unhandled and it goes on to the parent container.
        e = new Event (this, action, item);
        e.clickCount = click;
        postEvent(e);
    }

//API

    /**
    * adds a new folder to the root of the TreeView
    *
    *      @param FolderName name of the new folder
    *      @param useridx user data for the new folder
    *      @param IconIdx which icon-type to use for the new folder
    *
    *      @returns the created folder
    *
    *      @exception TreeViewException if the folder can not be added
    */
    public Folder addFolder (String FolderName, Object useridx, int IconIdx)
      throws TreeViewException
    {
        return Root.addFolder (FolderName, useridx, IconIdx);
    }

    /**
    * adds a new folder to the root of the TreeView
    *
    *      @param FolderName name of the new folder
    *      @param useridx user data for the new folder
    *
    *      @returns the created folder
    *
    *      @exception TreeViewException if the folder can not be added
    */
    public Folder addFolder (String FolderName, Object useridx)
       throws TreeViewException
    {
        return Root.addFolder (FolderName, useridx);
    }

    /**
    * adds a new item to the root of the TreeView, e.g. not a folder
    *
    *      @param Name name of the new item
    *      @param useridx user data for the new item
    *      @param IconIdx which icon-type to use for the new item
    *
    *      @returns the created item
    *
    *      @exception TreeViewException if the item can not be added
    */
    public Item addItem (String Name, Object useridx, int IconIdx)
      throws TreeViewException
    {
        Item item = null;
        
        Root.add(item = new Item(Root, Root, Name, useridx, IconIdx));
        return item;
    }

    /**
    * adds a new item to the root of the TreeView, e.g. not a folder
    *
    *      @param Name name of the new item
    *      @param useridx user data for the new item
    *
    *      @returns the created item
    *
    *      @exception TreeViewException if the item can not be added
    */
    public Item addItem (String Name, Object useridx)
      throws TreeViewException
    {
        Item item = null;
        
        Root.add(item = new Item(Root, Root, Name, useridx));
        return item;
    }

    /**
    * appends a pair of icons (closed and opened) to the iconlist
    *
    *      @param close Image of closed document
    *      @param open Image of opened document
    *
    *      @return the index of the iconset
    */
    public int useIcon(Image close, Image open)
    {
        // Closed and open icons must stay adjacent, since paint finds the open icon at document
        // type + 1.
        Icons.addElement(close);
        Icons.addElement(open);
        // Index of the closed icon, used as the document type; the first call after the six
        // defaults returns 6.
        return Icons.size() - 2;
    }


/*-----------------------------------------------------------------------*/
}
/*-----------------------------------------------------------------------*/
