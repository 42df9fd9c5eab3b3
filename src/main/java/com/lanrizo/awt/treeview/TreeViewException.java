/*
 * Signals tree-view failures by a numeric error code alone, and getMessage maps each of the four
 * known codes to fixed text.
 */
package com.lanrizo.awt.treeview;

public class TreeViewException extends Exception
{
   static final int   UNKNOWN_FOLDER     = 0;
   static final int   UNKNOWN_ITEM       = 1;
   static final int   NAME_ALREADY_EXISTS= 2;
   static final int   SEARCH_FAILED      = 3;

   /**
    * Starts as UNKNOWN_FOLDER, but the constructor always overwrites it with the code passed in.
    */
   int                errorId = UNKNOWN_FOLDER;

   TreeViewException(int errorid) { errorId = errorid; }

   public  String getMessage()
   {
     switch( errorId )
     {
        case UNKNOWN_FOLDER     : return "The specified folder doesnt exist.";
        case UNKNOWN_ITEM       : return "The specified item doesnt exist.";
        case NAME_ALREADY_EXISTS: return "A folder or item with the specified name already exists";
        case SEARCH_FAILED      : return "The given folderpath contains unknown folders.";
     }
     // Reached for any code outside zero to three, for example an id of 7.
     return "An error occured in class TreeView.";
   }

}
