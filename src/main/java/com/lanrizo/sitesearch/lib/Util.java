package com.lanrizo.sitesearch.lib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util {

    public static final int TABLES_VERSION = 8;


    private static Hashtable searchListEntries=null;
    private static int searchListStart;

    public static Vector indexTable = new Vector();
    public static Vector keyWords = new Vector();
    public static StringBuffer keyWordData=null;
    public static Vector searchFinallyEntries = null;
    public static Vector map=null;
    public static Vector sitesTable = new Vector();
    
    public static String initialDir=null;
    public static int language;

    public static boolean useStaticReferences=false;
    public static boolean dontAlterUseStRefs=false;
    public static boolean useDecompressedImages=false;

  public static Font font = null;
  public static Font tabButtonFont = null;
  public static boolean enableBooleanSearch = false;
  /**
   * Opaque white, getRGB() == -1. drawTexture tiles the texture for any colour with that value;
   * other checks compare by reference to this object.
   */
  public static Color defaultColor = new Color(0xffffffff);
  // a color equal to defaultColor means "draw the texture"
  public static Color[]colors = {
    defaultColor, // 0
    new Color(0x00000000), // 1  text
    new Color(49,49,99), // 2  selected line background
    defaultColor, // 3  selected button
    defaultColor, // 4
    defaultColor, // 5
    Color.lightGray, // 6  scrollbars
    Color.lightGray, // 7
    Color.blue}; // 8  first letter coloring
  private static Image texture;
  private static ImageObserver imageObserver;

  /**
   * Sets the static image and observer; drawTexture needs this to have run before a white category
   * is painted.
   */
  public Util(ImageObserver io, Image tx) {
    super();
    imageObserver = io;
    texture = tx;
  } // Util()
  
  public static void drawTexture(Graphics g, Dimension s, int category)
    { Util.drawTexture(g, s, category, 0); }
  public static void drawTexture(Graphics g, Dimension s, int category,int offset) {
    if(colors[category].getRGB() == -1) {
      int w, h, x, y;
      // Tiling starts at offset on both axes, and every row restarts at offset.
      x = y = offset;
      w = texture.getWidth(imageObserver);
      h = texture.getHeight(imageObserver);
      Dimension d = new Dimension(w, h);
      while (y < s.height) {
        while (x < s.width) {
          g.drawImage(texture, x, y, imageObserver);
          x += d.width;
        }
        x = offset;
        y += d.height;
      }
    }
    else {
      g.setColor(colors[category]);
      g.fillRect(0, 0, s.width, s.height);
    }
  } // drawTexture()

  /**
   * Draw a 3D frame on a button.
   *
   */

  public static void draw3DPanelFrame(Graphics g, Dimension d, int pos, int buttonWidth) {
    // draw main frame
    g.setColor(Color.white);
    g.draw3DRect(4, 0, d.width - 1, d.width - 1, true);

    // draw lighted line over button
    Color sel = Color.lightGray;
    if (colors[3] != defaultColor)
      sel = colors[3];
    g.setColor(sel);
    // For example, width 45 and pos 1 give a line from 50 to 94.
    g.drawLine(buttonWidth * pos+5, 0, buttonWidth * (pos + 1)+4, 0);
  } // draw3DPanelFrame()

   /*
   *  Set the proper searches from key, starting at its first word.
   *
   */
   public static void fillSearchList(StringList searchList,String key){
      // A key without a word starts at 0; otherwise only the first word's position is used.
      int pos=0;
      if(new StringTokenizer(key).hasMoreTokens())
         pos=KeySearcher.searchKey(keyWords, (new StringTokenizer(key)).nextToken());
      fillSearchList(searchList, pos);
      return;
   }

   public static void fillSearchList(StringList searchList,int startPos){
      searchList.setUpdateMode(true);
      searchList.clear();
      // Maps each shown word to its index in keyWords for fillSearchFinallyList; paging starts
      // from searchListStart.
      searchListEntries=new Hashtable();
      searchListStart=startPos;
      int maxLines=searchList.getMaxLines();
      String lastString=null;
      for(int i=0; ((i<maxLines)&&((startPos+i)<keyWords.size())); i++){
         lastString=(String)keyWords.elementAt(startPos+i);
         searchListEntries.put(lastString, new Integer(startPos+i));
         searchList.addItem(lastString);
      }
      // Selects the first row without posting an event.
      searchList.setSelected(0,false);
      searchList.setUpdateMode(false);
   }

   /*
      Fills the searchFinally list with the titles of the sites found for
      the item selected in the supplied searchList and all further keys.
      If supplied searchList or searchFinallyList or the tables are null,
      or supplied key to search is null,
      it returns without action and without exception.
   */
   public static void fillSearchFinallyList(StringList searchList, StringList searchFinallyList, String keys){
      //Skip searching for null values.
      if((searchList==null)||(searchFinallyList==null)||(indexTable==null)||(keyWords==null)||(keyWordData==null)||(keys==null))
         return;
      int keyWordPos=0;
      searchFinallyList.setUpdateMode(true);
      searchFinallyList.clear();
      if(searchList.getSelectedItem()==null){//No selection for searchList
         searchFinallyList.setUpdateMode(false);
         return;
      }
      // The keyword position comes from the shown word's map entry, not from the list index.
      keyWordPos=((Integer)searchListEntries.get(searchList.getSelectedItem())).intValue();
      int selectedPos= searchList.getSelectedIndex();
      if(selectedPos==-1) selectedPos=0;
      searchFinallyEntries=KeySearcher.getKeywordLocations(keyWordData, keyWordPos);
      int keycount=0;
      StringTokenizer strTok=new StringTokenizer(keys);
      //First search all keywords and combine the ones with all sites
      // of the other entries (like an AND returning all succeeded).
      while(strTok.hasMoreTokens()){
         String str=strTok.nextToken();
         // The first token is skipped because its sites come from the selected row; each further
         // token narrows the result.
         if(keycount++>0){
            keyWordPos=KeySearcher.searchKey(keyWords, str);
            combineKeywordSites(searchFinallyEntries,KeySearcher.getKeywordLocations(keyWordData, keyWordPos));
         }
      }

      for(int i=0;i<searchFinallyEntries.size();i++){//Set searchFinally list.
         searchFinallyList.addItem(KeySearcher.getSiteTitle(indexTable, ((Integer)searchFinallyEntries.elementAt(i)).intValue()));
      }
      searchFinallyList.setUpdateMode(false);
      return;
   }

   /*
      This method only returns the keywords/sites intersections of the two supplied keyword/sites
      next to each other. It puts this data in the original
      Vector and leaves the x vector in place.
   */
   private static void combineKeywordSites(Vector original,Vector x){
      // Keeps in original only the sites also in x, in original order, e.g. [3,5,7] with [5] gives
      // [5]. After a removal, index i already points at the next element, so the while loop tests
      // it again.
      boolean found=false;
      for(int i=0; i<original.size();i++){
         found=false;
         while(!found){
            for(int i2=0; i2<x.size();i2++){//Compare with each entry of x.
               if(((Integer)original.elementAt(i)).intValue()==((Integer)x.elementAt(i2)).intValue()){
                  found=true;
                  break;
               }
            }
            if(!found)
              original.removeElementAt(i);
            if(i>=original.size()) break;
         }
      }
      return;
   }

   private static void setButtonStates(StringList searchList,int startPos){
      if(startPos>0){//Button up
         SearchFrame.b_upButton.enable();
      }else
         SearchFrame.b_upButton.disable();

      // Down stays enabled while rows remain below the current page.
      if(startPos<(keyWords.size()-searchList.getMaxLines())){//Button down
         SearchFrame.b_downButton.enable();
      }else
         SearchFrame.b_downButton.disable();
   }

   public static void searchListPageDown(StringList searchList){
      int keyWordPos=searchListStart;
      // A page is the number of visible rows; it pages only while keywords remain below.
      keyWordPos+=searchList.getMaxLines();
      if(keyWordPos<keyWords.size()){
         fillSearchList(searchList, keyWordPos);
         setButtonStates(searchList, keyWordPos);
      }
   }

   public static void searchListPageUp(StringList searchList){
      int keyWordPos=searchListStart;
      keyWordPos-=searchList.getMaxLines();
      // Page up never goes before the first keyword.
      if(keyWordPos<0)
         keyWordPos=0;
      fillSearchList(searchList, keyWordPos);
      setButtonStates(searchList, keyWordPos);
   }

  }
