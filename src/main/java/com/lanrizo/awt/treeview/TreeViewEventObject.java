package com.lanrizo.awt.treeview;

import java.util.EventObject;

/**
 * Event sent to TreeViewListener. Action codes lie between TREEVIEW_FIRST and TREEVIEW_LAST.
 * TREEVIEW_FIRST shares its value with FOLDER_CLOSED.
 */
public class TreeViewEventObject extends EventObject
{
  static public final int TREEVIEW_FIRST         = 0;
    /**
       * A folder was closed by the user.
     */
  static public final int FOLDER_CLOSED          = 0;
    /**
       * A folder was opened by the user.
     */
  static public final int FOLDER_OPENED          = 1;
    /**
       * A document was closed by the user.
     */
  static public final int DOCUMENT_CLOSED        = 2;
    /**
       * A document was opened by the user.
     */
  static public final int DOCUMENT_OPENED        = 3;
    /**
       * An item was added to current selection.
     */
  static public final int SELECTION_ADD        = 4;
    /**
       * An item was removed from the current selection.
     */
  static public final int SELECTION_REMOVE     = 5;
  static public final int TREEVIEW_LAST          = 5;


   Item     item = null;
   /**
    * -1 matches no action code and is always replaced by the constructor.
    */
   int      Action = -1;
   int      clickCount = 0;
   
   public Item       getItem()
     {
     return item;
     }

   public String     toString()
   {
      // Every known action reads item's name, so item must be non-null for those codes. Any other
      // code falls through to the generic text.
      switch( Action )
      {
         case FOLDER_OPENED   : return new String("Folder "+item.getName()+" was opened.");
         case FOLDER_CLOSED   : return new String("Folder "+item.getName()+" was closed.");
         case DOCUMENT_OPENED : return new String("Document "+item.getName()+" was opened.");
         case DOCUMENT_CLOSED : return new String("Document "+item.getName()+" was closed.");
         case SELECTION_ADD   : return new String("Item "+item.getName()+" was added to Selection");
         case SELECTION_REMOVE: return new String("Item "+item.getName()+" was removed from Selection");
      }
      return new String("Unknown Action on TreeView occured.");
   }


  /**
     * Constructor for the class.
     * Constructs the event and passes the source object
     * associated with it.
     *
     * @param  source the Object causing the event
   */
   public TreeViewEventObject(int action, Item item, int clickCount, Object source)
   {
     super(source);
     this.item = item;
     Action = action;
     this.clickCount = clickCount;
   }


   public int getClickCount()
     {
       return clickCount;
     }


   public int getAction()
     { return Action; }
}
