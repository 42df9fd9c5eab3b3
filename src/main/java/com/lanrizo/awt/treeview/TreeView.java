package com.lanrizo.awt.treeview;

import com.lanrizo.util.Sortable;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Vector;

/**
 * Panel that draws a folder tree into an offscreen image, one row every DISTANCE pixels. ofsY is
 * the row index of the first drawn row and ofsX the number of indentation columns scrolled away.
 */
public class TreeView extends Panel implements AdjustmentListener
{
     // Scrolling-Offsets
   public int    ofsX, ofsY;



  /**
     * IconID of the folder-symbol
   */
   static final int FOLDER                = 0;
  /**
     * IconID of the opened-folder-symbol
   */
   static final int OPENFOLDER            = 1;
  /**
     * IconID of the plus-symbol
   */
   static final int PLUS                  = 2;
  /**
     * IconID of the minus-symbol
   */
   static final int MINUS                 = 3;
  /**
     * IconID of the document-symbol
   */
   static final int DOCUMENT              = 4;
  /**
     * IconID of the opened-document-symbol
   */
   static final int OPENDOCUMENT          = 5;
  /**
     * Distance between two items
   */
   public static final int DISTANCE       = 17;
  /**
     * Root of this tree.
   */
   public RootFolder       Root;
   
  /**
     * Vector that holds the icons for documents and folders.
   */
   Vector   Icons = new Vector(6);
  /**
     * Needed for loading all icons.
   */
   ImageObserver iObserver;
  /**
     * MediaTracker for loading the icons and rendering them.
   */
   MediaTracker  mt;
  /**
     * Scrollbar for the horizontal scrolling.
   */
   Scrollbar      Hor = new Scrollbar(Scrollbar.HORIZONTAL),
  /**
     * Scrollbar for the vertical scrolling.
   */
   Ver = new Scrollbar(Scrollbar.VERTICAL);
  /**
     * List of listeners which have to be notified about an event.
   */
   protected Vector TreeViewListeners = new Vector();
  /**
     * Dimension: width, height
   */
   Dimension  dimension = new Dimension(100,200);
  /**
     * Does this Panel have focus?
   */
   boolean       haveFocus = false;
  /**
     * Are the Items in this panel selectable?
   */
   public boolean  SelectionAllowed = true;

  /**
     * Background image. The background image is only created before paint occurs.
   */
   Image    Background;
  /**
     * Texture. The background image is built by drawing this texture repeatedly.
   */
   Image   texture;


  /**
     * Sets a new texture which is to be drawn repeatedly for the backround.
   */
   public void      setTexture(Image texture)
   {
      this.texture = texture;
   }

   public void   setSorter(Sortable s)
   {
      Root.setSorter(s);
   }

  /**
     Determines, if user will be able to select items.
   */
   public void    setAllowSelection(boolean Allow)
   {
       SelectionAllowed = Allow;
   }

  /**
    *  The AWT will call this method whenever its layout manager need to know the
    *  spaces to be inserted between this container and the region given to it.
    *
    *  @return  the insets to be put between this container and the region given to it.
   */
   public Insets getInsets()
   {
      return new Insets(0,0,2,0);
   }


  /**
     * Use this when constructing from an <b>APPLET</b>.<br>
     * All Items will be placed into a Folder, which can't be
     * closed by the user.
   */
   public  TreeView(Applet app, String RootFolderName, Object RootFolderObject)
   {
      this(RootFolderName, RootFolderObject);
      iObserver = app;
      mt = new MediaTracker(this);
      Class c = this.getClass();
      // Icons.capacity() is still 6 here, so this loads 0.gif to 5.gif, and each file number
      // equals its icon ID from FOLDER to OPENDOCUMENT. Icons added later by useIcon therefore
      // start at index 6.
      for( int i = 0; i < Icons.capacity() ; i++ )
         {
         Image img;
         Icons.addElement( img = app.getImage(c.getResource(Integer.toString(i) + ".gif")) );
         mt.addImage(img,i);
         }
      // Blocks the constructor until every icon has loaded or failed. An interrupt is ignored, so
      // painting may begin with icons incomplete.
      try
         { mt.waitForAll(); } catch ( InterruptedException e) {;}
   }
  /**
     * Use this when constructing from a <b>FRAME</b>.<br>
     * All Items will be placed into a Folder, which can't be
     * closed by the user.
   */
   public  TreeView(Frame f, String RootFolderName, Object RootFolderObject)
   {
      this(RootFolderName, RootFolderObject);
      iObserver = f;
      mt = new MediaTracker(this);
      Class c = this.getClass();
      for( int i = 0; i < Icons.capacity() ; i++ )
         {
         Image img;
         Icons.addElement( img = f.getToolkit().getImage( c.getResource(Integer.toString(i) + ".gif")));
         mt.addImage(img,i);
         }
      try
         { mt.waitForAll(); } catch ( InterruptedException e) {;}
   }

  /**
     * For private use only, hides the constructor.
   */
   protected TreeView(String RootFolderName, Object RootFolderObject)
   {
      // Leaves mt and iObserver unset, and paint reads mt, so only the Applet and Frame
      // constructors give a paintable view.
      Root = new RootFolder(this, RootFolderName, RootFolderObject);
      Hor.addAdjustmentListener(this);
      Ver.addAdjustmentListener(this);
      this.setLayout(new BorderLayout());

      // A visible amount of 0 makes each scrollbar value one row or one indentation column, from 0
      // to the maximum set in setScrollbars.
      Ver.setUnitIncrement(1);
      Ver.setVisibleAmount(0);
      Ver.setBlockIncrement(1);
      Hor.setUnitIncrement(1);
      Hor.setVisibleAmount(0);
      Hor.setBlockIncrement(1);

      // The caret starts on the root, so keyboard navigation always has a current item.
      Root.caretItem = Root;
      setBackground(Color.white);
      // Without these masks the process*Event overrides below would receive no events unless a
      // listener were registered.
      enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
   }



   public Dimension getMinimumSize()
   { return dimension; }
   public Dimension getPreferredSize()
   { return dimension; }
   public void   setSize(Dimension d)
   {
      dimension = d;
      // Dropping the buffer makes paint recreate it at the new dimension.
      Background = null;
      validate();
   }
   public void   setBounds(int x,int y, int width, int height)
   {
      super.setBounds(x,y,width,height);
      // Keeps dimension equal to the real size, because paint, hit testing and scrollbar
      // visibility all compute with it.
      dimension = getSize();
      Background = null;
      Root.AdjustScrollbars();
   }


  /**
     * Used for painting frame because of focus transition.
   */
   protected void   processFocusEvent(FocusEvent e)
   {
      // Temporary focus changes leave the focus frame as it was. haveFocus is only read by paint
      // and no repaint happens here.
      if( e.isTemporary() ) return;
      switch( e.getID() )
      {
         case FocusEvent.FOCUS_GAINED: haveFocus = true; break;
         case FocusEvent.FOCUS_LOST  : haveFocus = false;
      }
   }

  /**
     * This function does the mouseclick postprocessing.
     * It handles all access from user !
     * Here we determine which item was selected, which one was unselected
     * and so on...
   */
   private void processSelection(InputEvent e, Item newCaretItem)
   {
      // Selection is disabled
      if(!SelectionAllowed) return;

      // If neither shift nor ctrl is held, the previous selection is dropped
      if( ( e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK) ) == 0 )
          Root.clearSelection();

      // Are we in add mode ?
      if( e.isControlDown() && (e instanceof MouseEvent) )
      {
         // if the clicked item was previously selected, lets unselect
         if( newCaretItem.isSelected() )
             newCaretItem.setSelected(false);
         else
         // An opened folder isnt allowed to be selected
         if( !(newCaretItem instanceof Folder) || !newCaretItem.isOpen() )
             newCaretItem.setSelected(true);
      }
      else if( e.isShiftDown() )
      {
         // Select the range between the caret item and the new caret item
         int cidx = Root.indexOf(Root.getCaretItem());
         // processSelection runs before callers move the caret, so getCaretItem() is still the
         // previous item, and Ctrl toggles the clicked item's selection. Plain arrow keys only
         // clear the selection, and the caret row is still highlighted when painted.
         int nidx = Root.indexOf(newCaretItem);
         // The swap makes the range run upward. For example, caret at row 5 and new item at row 2
         // selects rows 2 through 5, both included.
         if( cidx > nidx )
         {  int tmp=nidx; nidx=cidx; cidx=tmp; }

         Item item = Root.visibleItemAt(cidx++);

         do
         {
            // Open folders are never selected, in range mode or in toggle mode.
            if( !(item instanceof Folder) || !item.isOpen() )
                item.setSelected(true);
            // indexOf and visibleItemAt are used as inverses here. The do-while always selects at
            // least the first row of the range.
            cidx = Root.indexOf(item);
            item = Root.nextVisibleItem(cidx); // next item to be selected
         } while( cidx < nidx );
      }

   }



  /**
     * This function does the keypress postprocessing.
     * It handles all access from user which is made by keys:
     * like the up/down arrow
   */
   protected void processKeyEvent(KeyEvent e)
   {
      switch( e.getID() )
      {
         case KeyEvent.KEY_TYPED :
                  {
                  // activation of item with [RETURN] key
                  if( e.getKeyChar() == '\n' )
                  {
                     Root.getCaretItem().setOpen(! Root.getCaretItem().isOpen() );
                     Root.AdjustScrollbars();
                     repaint();
                     castTreeViewEvent(Root.getCaretItem(),2);
                  }
                  break;
                  }

         case KeyEvent.KEY_PRESSED :
                  {
                  switch (e.getKeyCode())
                  {
                  case KeyEvent.VK_UP:
                     Item nextItem = Root.prevVisibleItem(Root.indexOf(Root.caretItem));
                     if( nextItem != null )
                     {
                     processSelection( e, nextItem );
                     Root.caretItem = nextItem;
                     repaint();
                     }
                     // These cases return after calling super, so the call at the end of the
                     // method does not run a second time.
                     super.processKeyEvent(e);
                     return;
                  case KeyEvent.VK_DOWN:
                     nextItem = Root.nextVisibleItem(Root.indexOf(Root.caretItem));
                     if( nextItem != null )
                     {
                        processSelection( e, nextItem );
                        Root.caretItem = nextItem;
                        repaint();
                     }
                     super.processKeyEvent(e);
                     return;
                  }

                  break;
                  }

         // Released keys need no handling and go straight to super.
         case KeyEvent.KEY_RELEASED : ;
      }
      super.processKeyEvent(e);
   }



  /**
     * This function does the mouseclick postprocessing.
     * It handles all access from user like activation of folders, etc.
   */
   public void processMouseEvent(MouseEvent e)
   {
      if( e.getID() == MouseEvent.MOUSE_PRESSED )
      {
         int dx = dimension.width / DISTANCE;
         // dy + 1 screen rows are examined, capped so the loop never runs past the last tree row.
         int dy = dimension.height / DISTANCE,
             maxSpaces = Root.getSpaces()+1,
             decrY = 0;
         if( dy >= Root.getHeight() )
           dy = Root.getHeight()-1;

         Item item = Root.visibleItemAt(ofsY);
         int  ItemRow = Root.indexOf(item);
         int y = 0;
         Point p = e.getPoint();
         do
         {
            // The hit box covers the icon, the name and 4 extra pixels. For example, with
            // spaces=2, ofsX=0 and y=1 it starts at x=36, y=18 and is DISTANCE high.
            Rectangle r = new Rectangle(10 + (item.getSpaces()-ofsX)*DISTANCE-8,
                                        10 + y*DISTANCE-9,
                                        DISTANCE+Root.fm.stringWidth(item.getName())+4,
                                        DISTANCE);

            if( r.contains(p))
            {
               // Only a double click with no Shift or Ctrl toggles the item. A single click only
               // selects it.
               if( e.getClickCount()==2 && (e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK))==0 )
                   item.setOpen(!item.isOpen());

               processSelection(e, item);
               Root.caretItem = item;
               Root.AdjustScrollbars();
               repaint();
               castTreeViewEvent( item, e.getClickCount() );
               break;
            }
            else
            if( item instanceof Folder )
            {
               // The 13x13 plus/minus box sits one indentation column left of the folder icon. A
               // click there toggles at once unless Shift or Ctrl is held.
               Rectangle pm = new Rectangle(10 + (item.getSpaces()-1-ofsX)*DISTANCE-4,
                                            10 + y*DISTANCE-4,
                                            13, 13);
               if( pm.contains(p) )
               {
                  if( (e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK))==0 )
                      item.setOpen(!item.isOpen());

                  processSelection(e, item);
                  Root.caretItem = item;
                  Root.AdjustScrollbars();
                  repaint();
                  castTreeViewEvent( item, e.getClickCount() );
                  break;

               }
            }
            
            item = Root.nextVisibleItem(ItemRow);
            if( item == null ) break;
            ItemRow = Root.indexOf(item);
         } while( y++ < dy );
      }
      super.processMouseEvent(e);
   }




  /**
     * Paints the complete panel.
   */
   public void   update(Graphics g)
   {
      // The whole panel is redrawn into the offscreen buffer, so skipping the default clear avoids
      // flicker.
      paint(g);
   }



  /**
     * (Re-)draws the complete panel on every refresh into the
     * Background-offscreenbuffer, which is then copied to the screen.
   */
   public synchronized void   paint(Graphics g)
   {
      if(Background == null)
         Background = createImage(dimension.width, dimension.height);

      Graphics bg = Background.getGraphics();
      if(bg == null) return;

      if( texture != null )
      {
         Dimension size = dimension;
         Dimension tSize = new Dimension(texture.getWidth(iObserver), texture.getHeight(iObserver));
         // Width and height read -1 until the texture is loaded, and one can be known before the
         // other. Tiling needs a real size, so the plain background is used until then.
         if( tSize.height == -1 || tSize.width == -1 )
         {
            bg.setColor(getBackground());
            bg.fillRect(0,0,dimension.width, dimension.height);
         }
         else
         {
         for(int h=0; h < size.height; h+= tSize.height)
            for(int w=0; w < size.width; w+= tSize.width)
               bg.drawImage(texture, w, h, iObserver);
         }
      }
      else
      {
         bg.setColor(getBackground());
         bg.fillRect(0,0,dimension.width, dimension.height);
      }
      
      bg.setColor(Color.black);
      // Font metrics come from the first paint. The scrollbars are recomputed because their maxima
      // use text widths.
      if( Root.fm == null )
      {
         Root.fm = getGraphics().getFontMetrics();
         Root.AdjustScrollbars();
      }
      
      if( mt.statusAll(true) != (MediaTracker.LOADING | MediaTracker.ERRORED) )
      {
         int dx = dimension.width / DISTANCE;
         int dy = dimension.height / DISTANCE,
             maxSpaces = Root.getSpaces()+1,
             decrY = 0;
         if( dy >= Root.getHeight() )
           dy = Root.getHeight()-1;

         Item item = Root.visibleItemAt(ofsY);
         int  ItemRow = Root.indexOf(item);
         int y = 0;
         // First pass: connecting lines, a vertical line for each ancestor column flagged in the
         // spaces array plus an elbow to the item. Icons and text are drawn afterwards so they lie
         // on top of the lines.
         do
         {
               boolean[] spacearray = item.getSpacesArray();
               for(int spaces = 0; spaces < item.getSpaces() && spaces < dx; spaces++ )
                   if( spacearray[spaces] )
                       bg.drawLine(10+(spaces-ofsX)*DISTANCE, 10+(y-1)*DISTANCE, 10+(spaces-ofsX)*DISTANCE, 10+(y-1)*DISTANCE+DISTANCE);

               if( item != Root ) // Root kein Winkel
                   bg.drawLine( 10+(item.getSpaces()-1-ofsX)*DISTANCE,  10+y*DISTANCE, 10+(item.getSpaces()-ofsX)*DISTANCE, 10+y*DISTANCE );

            item = Root.nextVisibleItem(ItemRow);
            if( item == null ) break;
            ItemRow = Root.indexOf(item);
         } while( y++ < dy );

         item = Root.visibleItemAt(ofsY);
         ItemRow = Root.indexOf(item);
         y = 0;
         do
         {
            // An item's document type is its closed icon, and the opened icon is always the next
            // index. For example, FOLDER 0 opens as OPENFOLDER 1.
            Image img = (Image) Icons.elementAt(item.isOpen()?item.getDocumentType()+1:item.getDocumentType());
            bg.drawImage(img, 10+(item.getSpaces()-ofsX)*DISTANCE-8,  10+y*DISTANCE-8, this);
            // The caret row is highlighted like a selected row. The red frame is added only while
            // the panel has focus.
            if( !Root.isSelectedItem(item) && item != Root.getCaretItem() )
                 bg.setColor(item.isDisabled() ? Color.gray : Color.black);
              else
              {
                bg.setColor(Color.blue); // New selection
                bg.fillRect(9+(item.getSpaces()-ofsX)*DISTANCE+DISTANCE-6, 10+y*DISTANCE-9, Root.fm.stringWidth(item.getName())+4, DISTANCE);
                if( item == Root.getCaretItem() && haveFocus )
                {
                bg.setColor(Color.red); // Focus frame around the caret item
                bg.drawRect(9+(item.getSpaces()-ofsX)*DISTANCE+DISTANCE-6, 10+y*DISTANCE-9, Root.fm.stringWidth(item.getName())+4, DISTANCE-1);
                }

                bg.setColor(Color.white );
                bg.setColor( item.isDisabled() ? Color.gray : Color.white );
              }
            bg.drawString( item.getName(), 10+(item.getSpaces()-ofsX)*DISTANCE+DISTANCE-5, 10+y*DISTANCE+5 );
            bg.setColor( Color.black );

            // The root and empty folders get no plus/minus box, matching the hit test in
            // processMouseEvent.
            if( item instanceof Folder && item != Root && ((Folder)item).size()>0 )
            {
               img = (Image) Icons.elementAt(item.isOpen()?MINUS:PLUS);
               bg.drawImage(img, 10+(item.getSpaces()-1-ofsX)*DISTANCE-4,  10+y*DISTANCE-4, this);
            }

            item = Root.nextVisibleItem(ItemRow);
            if( item == null ) break;
            ItemRow = Root.indexOf(item);
         } while( y++ < dy );
      }
      else
        bg.drawString("loading icons ...", 10, 10);

      bg.dispose();
      g.drawImage(Background, 0,0,this);
     }


  /**
     * Sets the maximum value for the scrollbars of the treeview.
   */
   public void   setScrollbars(int vMaximum, int hMaximum)
   {
      // The vertical bar appears once rows*DISTANCE+DISTANCE reaches the height. With height 200,
      // 11 rows give 204 and show it, while 10 rows give 187, which removes it and resets ofsY.
      if( (vMaximum * DISTANCE + DISTANCE) < dimension.height && isAncestorOf(Ver) )
      { ofsY = 0; remove(Ver); validate(); }
      else
         if( vMaximum * DISTANCE + DISTANCE >= dimension.height && !isAncestorOf(Ver))
         { add("East", Ver); validate(); }

      if( (hMaximum * DISTANCE + DISTANCE) < dimension.width && isAncestorOf(Hor) )
      { ofsX = 0; remove(Hor); validate(); }
      else
         if( hMaximum * DISTANCE + DISTANCE >= dimension.width && !isAncestorOf(Hor) )
         { add("South", Hor); validate(); }

      // With a visible amount of 0, a count of n gives values 0 to n-1.
      Ver.setMaximum(vMaximum-1);
      Hor.setMaximum(hMaximum-1);
   }


  /**
     * If the scrollmarker gets resetted, we have to look, if we have to redraw the screen.
   */
   public void   adjustmentValueChanged(AdjustmentEvent e)
   {
      Scrollbar sb  = (Scrollbar) e.getAdjustable();
      int value = e.getValue();
      // A vertical value counts visible rows from the top, so it is turned into a row index by
      // stepping value times. A horizontal value is used directly as the column offset.
      if( sb != Hor)
      {
         Item item = Root.visibleItemAt(0);
         int  ItemRow = Root.indexOf(item);
         for( int Cnt=0; value != Cnt; Cnt++)
         {
           item = Root.nextVisibleItem(ItemRow);
           ItemRow = Root.indexOf(item);
         }
         ofsY = ItemRow;
      }
      else ofsX = value;
      repaint();
   }


  /**
     * If an event occurs, this function is being called. This functions main purpose
     * is to inform the listeners.
   */
   private synchronized void   castTreeViewEvent(Item item, int clickCount)
   {
      int action;
      // The action reflects the item's state after any toggle, so a click that only selects a
      // closed folder reports FOLDER_CLOSED. SELECTION_ADD and SELECTION_REMOVE are never sent
      // from here.
      if( item.isOpen() )
          action = (item instanceof Folder ? TreeViewEventObject.FOLDER_OPENED : TreeViewEventObject.DOCUMENT_OPENED);
      else
          action = (item instanceof Folder ? TreeViewEventObject.FOLDER_CLOSED : TreeViewEventObject.DOCUMENT_CLOSED);

      TreeViewEventObject tveo = new TreeViewEventObject(action, item, clickCount, this);

      // Listeners run on the calling thread while this object's lock is held, in the order they
      // were added.
      for( int i = 0; i < TreeViewListeners.size(); i++)
         ((TreeViewListener) TreeViewListeners.elementAt(i)).handleTreeViewEvent(tveo);

   }


  /**
     * Add a TreeViewListener to the listener list.
   */
   public synchronized void addTreeViewListener(TreeViewListener listener)
   { TreeViewListeners.addElement(listener); }


  /**
     * Removes a TreeViewListener from the listener list.
   */
   public synchronized void removeTreeViewListener(TreeViewListener listener)
   { TreeViewListeners.removeElement(listener); }


  /**
     * Adds a Folder to the Root at the end of the list ! That means the item
     * with given name will not be sorted in.
   */
   public Folder addFolder(String name, Object o, int iconType) throws TreeViewException { return Root.addFolder(name, o, iconType); }


  /**
     * Adds a Folder to the Root at the end of the list ! That means the item
     * with given name will not be sorted in.
   */
   public Folder addFolder(String path, Object o) throws TreeViewException { return Root.addFolder(path, o); }


  /**
     * Adds an Item as last item to the Root Folder ! That means that the item was not
     * sorted into the list.
   */
   public Item addItem(String name, Object o, int iconType) throws TreeViewException
   {
      Item item = null;
      // The new item is appended directly under the root with no sorting and becomes a direct
      // child of the root.
      Root.add(item = new Item(Root, Root, name, o, iconType));
      return item;
   }

  /**
     * Adds an Item as last item to the Root Folder ! That means that the item was not
     * sorted into the list.
   */
   public Item addItem(String name, Object o) throws TreeViewException
   {
      Item item = null;
      Root.add(item = new Item(Root, Root, name, o));
      return item;
   }

  /**
     * Add an icon to the TreeView.
   */
   public int useIcon(Image normalIcon, Image openedIcon)
   {
      Icons.addElement(normalIcon);
      Icons.addElement(openedIcon);
      // Returns the index of the normal icon, and the opened icon is that index plus 1, as paint
      // expects. The first call returns 6.
      return Icons.size()-2;
   }
}
