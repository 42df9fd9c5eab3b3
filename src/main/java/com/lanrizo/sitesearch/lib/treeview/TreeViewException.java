package com.lanrizo.sitesearch.lib.treeview;

/*-----------------------------------------------------------------------*/
/**
 * this class provides error handling for TreeViews
 *
 * Error Codes:<br>
 * - 0 the given folder does not exist<br>
 * - 1 the given item does not exist<br>
 * - 2 a folder or item with the given name already exists<br>
 * - 3 the given folderpath contains unknown folders<br>
 * .
 *
 *     @see       java.lang.Exception<p>
 */

/*-----------------------------------------------------------------------*/
public class TreeViewException extends Exception
{
    //error code constants
    /**
    * unknown folder
    */
    static final int UNKNOWN_FOLDER = 0;
    /**
    * unknown item
    */
    static final int UNKNOWN_ITEM = 1;
    /**
    * name already in use
    */
    static final int NAME_ALREADY_EXISTS = 2;
    /**
    * search along a folderpath failed
    */
    static final int SEARCH_FAILED = 3;
    

    // Error flag
    int errorId;

//Constructors
/*-----------*/
    TreeViewException(int ErrorCode)
    {
        // The constructor is package-private, so only code of the treeview package raises these
        // errors.
        errorId = ErrorCode;
    }


    public String getMessage ()
    {
        // Any other code gives the generic message.
        switch (errorId)
        {
            case UNKNOWN_FOLDER:
                return "The specified folder doesnt exist.";
            case UNKNOWN_ITEM: 
                return "The specified item doesnt exist.";
            case NAME_ALREADY_EXISTS:
                return "A folder or item with the specified name already exists";
            case SEARCH_FAILED:
                return "The given folderpath contains unknown folders.";
            default: 
                return "An error occured in class TreeView.";
        }
    }

/*-----------------------------------------------------------------------*/
}
/*-----------------------------------------------------------------------*/
