/*
 * A panel with four tabbed cards (a topic tree, an alphabetical title index, a two-stage keyword
 * search and a link map tree) lets the user pick a page, which the applet then opens in the
 * browser. The constructor builds every widget into static fields, adds them to null-layout panels
 * under a CardLayout, and loads only the data of the first selected card. Later tab clicks go
 * through handleEvent to checkPanelTableFilled and then to the CardLayout. Each fill method runs
 * once, guarded by a flag or a null tree. Every selection ends as an index into Util.sitesTable,
 * passed through showSite or showTitle to sendToBrowser, while paint calls arrangeComponents to
 * place only the visible card.
 */
package com.lanrizo.sitesearch.lib;

import com.lanrizo.sitesearch.DocFatherPanel;
import com.lanrizo.sitesearch.lib.treeview.Folder;
import com.lanrizo.sitesearch.lib.treeview.Item;
import com.lanrizo.sitesearch.lib.treeview.TreeView;
import com.lanrizo.sitesearch.lib.treeview.TreeViewException;
import com.lanrizo.sitesearch.parser.LinkEntry;
import com.lanrizo.sitesearch.parser.SiteEntry;
import com.lanrizo.sitesearch.parser.TitleEntry;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class SearchFrame extends Panel
{

	/**
	 * Each caption array holds the English text at index 0 and the German text at index 1, chosen
	 * with Util.language.
	 */
	public static final String [] l_indexIText 		   = { "Type in first letters:", "Eingabe des Suchbegriffes:"};
	public static final String [] l_indexLText         = { "Click to desired entry:", "Klicken Sie auf das gesuchte Thema:"};
	public static final String [] l_searchIText		   = { "Type in first letters:", "Eingabe des Suchbegriffes:"};
	public static final String [] l_searchLText        = { "Click to shorten list:", "Suchbegriff eingrenzen:"};
	public static final String [] l_searchFText        = { "Click to desired entry:", "Klicken Sie auf das gesuchte Thema:"};
	public static final String [] b_closeText  		   = { "Cancel", "Abbrechen"};
	public static final String [] b_showText   		   = { "Display", "Anzeigen"};

	/**
	 * Created in the constructor before any card data is loaded, and started as its last step; it
	 * feeds sl_searchList and sl_searchFinallyList.
	 */
	public static AddKeysThread	addKeysThread; 

	/**
	 * Page opened on a banner click when the applet has no bannerURL parameter.
	 */
	private static final String SFS_WEB_ADDRESS = "http://www.vendor.example";
  
	private  Picture bannerImage;
	private  String  browserName;

	/**
	 * These fields are static, so a second SearchFrame replaces the values that every instance
	 * sees.
	 */
	private static URL codeBase;
	private static Applet applet; 
	private static ChooseSiteDialog chooseSiteDialog;

	private static XLabel l_indexInput;
	private static XLabel l_indexList;
	private static XLabel l_searchInput;
	private static XLabel	l_searchList;
	private static XLabel l_searchFinally;

	private static TabButtons	b_tabButtons;
    public static ButtonPanel	b_upButton;
    public static ButtonPanel	b_downButton;

	private static Button b_topicsClose;
	private static Button b_topicsShow;
	private static Button b_indexClose;
	private static Button b_indexShow;
	private static Button b_searchClose;
	private static Button b_searchShow;
	private static Button b_mapShow;
	private static Button b_mapClose;

	private static StringEdit e_searchEdit;
	private static StringEdit e_indexEdit;

	public static StringList sl_indexList;
	public static StringList sl_searchList;
	public static StringList sl_searchFinallyList;

	private static TexturePanel	p_cardPanel;
	private static TexturePanel	p_indexPanel;
	private static TexturePanel	p_searchPanel;
	private static TexturePanel p_background;
	private static TexturePanel p_topicPanel;
	private static TexturePanel p_mapPanel;

	private static TreeView topicTree;
	private static TreeView mapTree;
	/**
	 * Set to true before the index list is filled, so the nested calls from fillTopics,
	 * fillKeywords and fillMap add the titles only once.
	 */
	private static boolean indexListFilled;

    /**
     * Whether this is a Frame decides if the Cancel buttons show, the wait cursor is set, the
     * window is centred, and which button offset the layout uses.
     */
    Container targetContainer;

  /**
   * The order of steps matters. addKeysThread must exist before checkPanelTableFilled, because
   * fillKeywords calls setSearchKey on it. checkPanelTableFilled must run before
   * arrangeComponents, because fillTopics and fillMap create the trees that arrangeComponents
   * reshapes.
   */
  public SearchFrame(Container targetContainer,
		             URL			   codeBase,
			           Applet    	   applet,
			           boolean	   panelTopicsEnabled,
					       boolean	   panelIndexEnabled,
					       boolean     panelSearchEnabled,
					       boolean	   panelMapEnabled,
					       int		   selectedPanel)
  {

    this.targetContainer = targetContainer;
    this.codeBase = codeBase;
    this.applet = applet;

    String[] tbCaptions;

    // Browserinfo abfragen
    //
    browserName = System.getProperty("browser").toString();

    System.out.println("browser="+browserName);

    // Layout setzen
    //
    setLayout(null);

    // Dialog fuer Site-Auswahl anlegen
    //
    chooseSiteDialog = new ChooseSiteDialog(this);

    // Label vorbereiten
    //
    l_indexInput  		  = new XLabel(l_indexIText[ Util.language ],  3);
    l_indexList   		  = new XLabel(l_indexLText[ Util.language ],  3);
    l_searchInput 		  = new XLabel(l_searchIText[ Util.language ], 3);
    l_searchList  		  = new XLabel(l_searchLText[ Util.language ], 3);
    l_searchFinally   = new XLabel(l_searchFText[ Util.language ], 3);

    // These captions also serve as CardLayout keys, so the tab caption returned by getCaption
    // names the matching card.
    tbCaptions = new String[4];
    switch (Util.language)
    {
      case 0: { tbCaptions[0] = "Topics";
		            tbCaptions[1] = "Index";
				        tbCaptions[2] = "Search";
				        tbCaptions[3] = "Map";
      	        break;
              }
      case 1: { tbCaptions[0] = "Inhalt";
                tbCaptions[1] = "Index";
			          tbCaptions[2] = "Suchen";
			          tbCaptions[3] = "Karte";
			          break;
              }
    }

    // Buttons vorbereiten
    //
    b_tabButtons = new TabButtons(45, 1);
    // Button ids 0 to 3 match the card numbers tested in checkPanelTableFilled and
    // arrangeComponents; a disabled panel gets no tab, but its card is still added.
    if (panelTopicsEnabled) b_tabButtons.addButton(tbCaptions[0], 0);
    if (panelIndexEnabled) b_tabButtons.addButton(tbCaptions[1], 1);
    if (panelSearchEnabled) b_tabButtons.addButton(tbCaptions[2], 2);
    if (panelMapEnabled) b_tabButtons.addButton(tbCaptions[3], 3);

    b_tabButtons.setFont(Util.font);
    b_tabButtons.setSelected(selectedPanel);

    b_upButton = new ButtonPanel(ButtonPanel.PICTURE_UP, 3);
    b_upButton.setRoundedEdges(ButtonPanel.UPPER_RIGHT);
    b_upButton.setEdgeRad(10);
    b_downButton = new ButtonPanel(ButtonPanel.PICTURE_DOWN, 3);
    b_downButton.setRoundedEdges(ButtonPanel.LOWER_RIGHT);
    b_downButton.setEdgeRad(10);

    b_topicsClose  = new Button(b_closeText[ Util.language ]);
    b_topicsClose.setFont(Util.font);
    b_topicsClose.setForeground(Util.colors[ 1 ]);
    b_topicsClose.setBackground(Util.colors[ 7 ]);
    // Cancel is hidden when the container is not a Frame; arrangeComponents then centres the Show
    // button alone.
    if (!(targetContainer instanceof Frame))
      b_topicsClose.hide();
    b_topicsShow  = new Button(b_showText[ Util.language ]);
    b_topicsShow.setFont(Util.font);
    b_topicsShow.setForeground(Util.colors[ 1 ]);
    b_topicsShow.setBackground(Util.colors[ 7 ]);

    b_indexClose  = new Button(b_closeText[ Util.language ]);
    b_indexClose.setFont(Util.font);
    b_indexClose.setForeground(Util.colors[ 1 ]);
    b_indexClose.setBackground(Util.colors[ 7 ]);
    if (!(targetContainer instanceof Frame))
      b_indexClose.hide();
    b_indexShow  = new Button(b_showText[ Util.language ]);
    b_indexShow.setFont(Util.font);
    b_indexShow.setForeground(Util.colors[ 1 ]);
    b_indexShow.setBackground(Util.colors[ 7 ]);

    b_searchClose = new Button(b_closeText[ Util.language ]);
    b_searchClose.setFont(Util.font);
    b_searchClose.setForeground(Util.colors[ 1 ]);
    b_searchClose.setBackground(Util.colors[ 7 ]);
    if (!(targetContainer instanceof Frame))
      b_searchClose.hide();
    b_searchShow  = new Button(b_showText[ Util.language ]);
    b_searchShow.setFont(Util.font);
    b_searchShow.setForeground(Util.colors[ 1 ]);
    b_searchShow.setBackground(Util.colors[ 7 ]);

    b_mapClose  = new Button(b_closeText[ Util.language ]);
    b_mapClose.setFont(Util.font);
    b_mapClose.setForeground(Util.colors[ 1 ]);
    b_mapClose.setBackground(Util.colors[ 7 ]);
    if (!(targetContainer instanceof Frame))
      b_mapClose.hide();
    b_mapShow = new Button(b_showText[ Util.language ]);
    b_mapShow.setFont(Util.font);
    b_mapShow.setForeground(Util.colors[ 1 ]);
    b_mapShow.setBackground(Util.colors[ 7 ]);

    // Edit vorbereiten
    //
    e_searchEdit = new StringEdit(this, 4);
    e_indexEdit = new StringEdit(this, 4);

    // StringList vorbereiten
    //
    sl_indexList = new StringList();
    sl_indexList.setColorFirstChar(true);

    sl_searchList = new StringList();
    // The upper search list hides its own scrollers; paging runs through b_upButton and
    // b_downButton in handleEvent instead.
    sl_searchList.setScrollerHVisible(false);
    sl_searchList.setScrollerVVisible(false);
    sl_searchList.setColorFirstChar(true);

    sl_searchFinallyList = new StringList();

    // Panels vorbereiten
    //
    p_background = new TexturePanel(0);
    p_background.setLayout(null);

    p_cardPanel = new TexturePanel(0);
    p_cardPanel.setLayout(new CardLayout());
    p_cardPanel.setFont(Util.font);

    p_topicPanel = new TexturePanel(3, 1);
    p_topicPanel.setLayout(null);

    p_indexPanel = new TexturePanel(3, 1);
    p_indexPanel.setLayout(null);

    p_searchPanel = new TexturePanel(3, 1);
    p_searchPanel.setLayout(null);

    p_mapPanel = new TexturePanel(3, 1);
    p_mapPanel.setLayout(null);

    // Bild laden
    //
    try
    {
      URL imageURL = new URL(codeBase, "banner.gif");
      // Util.useDecompressedImages chooses between reading banner.ugf through FileReader and
      // loading banner.gif through the applet context; a MalformedURLException is ignored.
      if (Util.useDecompressedImages)
        bannerImage = new Picture(FileReader.readDecompressedImage("banner.ugf", codeBase, applet), false);
      else
        bannerImage = new Picture(applet.getAppletContext().getImage(new URL(codeBase, "banner.gif")),false);
    }
    catch (MalformedURLException e) {}

    // und zusammenfuegen
    //
    add(p_background);

    // p_background is the 35-pixel strip above the cards that holds the tabs and the banner.
    p_background.add(b_tabButtons);
    p_background.add(bannerImage);

    add(p_cardPanel);

    p_cardPanel.add(tbCaptions[0], p_topicPanel);
    p_topicPanel.add(b_topicsClose);
    p_topicPanel.add(b_topicsShow);

    p_cardPanel.add(tbCaptions[1], p_indexPanel);
    p_indexPanel.add(l_indexInput);
    p_indexPanel.add(l_indexList);
    p_indexPanel.add(b_indexClose);
    p_indexPanel.add(b_indexShow);
    p_indexPanel.add(e_indexEdit);
    p_indexPanel.add(sl_indexList);

    p_cardPanel.add(tbCaptions[2], p_searchPanel);
    p_searchPanel.add(l_searchInput);
    p_searchPanel.add(l_searchList);
    p_searchPanel.add(l_searchFinally);
    p_searchPanel.add(b_upButton);
    p_searchPanel.add(b_downButton);
    p_searchPanel.add(b_searchClose);
    p_searchPanel.add(b_searchShow);
    p_searchPanel.add(e_searchEdit);
    p_searchPanel.add(sl_searchList);
    p_searchPanel.add(sl_searchFinallyList);

    p_cardPanel.add(tbCaptions[3], p_mapPanel);
    p_mapPanel.add(b_mapClose);
	  p_mapPanel.add(b_mapShow);

    // The container's layout is replaced, and this panel fills its centre; only a Frame is packed
    // and made resizable.
    targetContainer.setLayout(new BorderLayout());
    targetContainer.add("Center", this);
    if (targetContainer instanceof Frame) {
	    ((Frame)targetContainer).pack();
	    ((Frame)targetContainer).setResizable(true);
    }

    // Thread erstellen, der die Daten in die StringLists nachlaedt
    //
    addKeysThread = new AddKeysThread(sl_searchList, sl_searchFinallyList);

    ((CardLayout)(p_cardPanel.getLayout())).show(p_cardPanel, tbCaptions[ b_tabButtons.getID() ]);

    // Position setzen
    //
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

    // Only the starting card is loaded here; the other cards load when their tab is first clicked.
    checkPanelTableFilled( b_tabButtons.getID() );

    // Fenster zentrieren
    if (targetContainer instanceof Frame)
      targetContainer.reshape((d.width-400)/2, (d.height-400)/2, 400, 400);

    arrangeComponents();
    invalidate();
	  // The thread starts last, after its lists are laid out inside the panel.
	  addKeysThread.start();
}

  /**
   * Minimum size reported to layout managers.
   */
  public Dimension minimumSize() { return new Dimension(200, 220); }

  /**
   * A panel smaller than 100 pixels on either side is reshaped to 400x400 in the screen centre;
   * for example, a 1024x768 screen gives the origin (312,184). Layout is redone on every paint.
   */
  public void paint(Graphics g)
  {
    Dimension d;

    d = size();

    // Fenster soll Mindestgroesse haben
    if (d.width<100 || d.height<100)
    {
      d = Toolkit.getDefaultToolkit().getScreenSize();

      reshape((d.width-400)/2, (d.height-400)/2, 400, 400);
    }

    setBackground(Color.lightGray);

    super.paint(g);

    arrangeComponents();

    addKeysThread.repaint();
  }

  /**
   * Backslashes become slashes both before and after Util.initialDir is prefixed, because the
   * prefix may hold backslashes too. For example, "docs\a.htm" with an initialDir of "base\" gives
   * "base/docs/a.htm". The result is resolved against the document base and opened in the
   * targetWindow frame, or "_blank" by default. A malformed URL is only printed.
   */
  public void sendToBrowser(String url)
  {
    URL newURL;

    try
    {
      url = url.replace('\\','/');
      if (Util.useStaticReferences) { // Statische Plattform
	      url = Util.initialDir+url;
	      url = url.replace('\\','/');
      }

      System.out.println("Trying to show: "+url);
      newURL = new URL(applet.getDocumentBase(), url);
	    System.out.println(newURL.toString());
	    String target = applet.getParameter("targetWindow");
	    if (target == null) target = "_blank";
      applet.getAppletContext().showDocument(newURL, target);

      // Only the exact value "1" hides the viewer after a page is shown.
      String cos = applet.getParameter("closeOnShow");
	    if (cos!=null) {
	      if (cos.equals("1"))
	        targetContainer.hide();
      }
    }
    catch (java.net.MalformedURLException e)
    {
      System.out.println(e.toString());
    }
  }

  /**
   * Runs once per class load. The wait cursor and the repaint give feedback before a read that may
   * be slow, and setUpdateMode wraps the bulk insert of titles.
   */
  public void fillIndexes()
  {
    if (!indexListFilled)
    {
      indexListFilled = true;

      if (targetContainer instanceof Frame)
	      ((Frame)targetContainer).setCursor( Frame.WAIT_CURSOR );

      repaint();

      String tmp;

      // The flag is set before reading, so a failed read is not tried again on the next tab
      // switch. Titles that autoLoadIndex has read are not read again.
      if (!DocFatherPanel.areTitlesRead())
      {
        DocFatherPanel.setTitlesRead();
        FileReader.readTitles(codeBase);
      }

      sl_indexList.setUpdateMode(true);
      for (int l=0; l<Util.indexTable.size(); l++)
      {
        // Titles are added in the order of Util.indexTable.
        tmp = ( (TitleEntry)Util.indexTable.elementAt(l) ).name;
        sl_indexList.addItem(tmp);
      }
      sl_indexList.setUpdateMode(false);

      if (targetContainer instanceof Frame)
	      ((Frame)targetContainer).setCursor( Frame.DEFAULT_CURSOR );
    }
  }

  /**
   * Guarded by the shared DocFatherPanel.keywordsRead flag, which is set before the read. The
   * index is filled first, and setSearchKey is called only after Util.keyWordData has been
   * assigned.
   */
  private void fillKeywords()
  {
    if (!DocFatherPanel.keywordsRead)
    {
      DocFatherPanel.keywordsRead = true;

      if (targetContainer instanceof Frame)
	      ((Frame)targetContainer).setCursor( Frame.WAIT_CURSOR );

      repaint();

      fillIndexes();

      Util.keyWordData = FileReader.readKeys(codeBase);

      addKeysThread.setSearchKey("");

      if (targetContainer instanceof Frame)
	      ((Frame)targetContainer).setCursor( Frame.DEFAULT_CURSOR );
    }
  }

  /**
   * Built only while topicTree is null. Each site path becomes nested folders with a leaf named
   * after its title, and the leaf stores se.index, which showSite later looks up in
   * Util.sitesTable.
   */
  private void fillTopics()
  {
    if (topicTree == null)
    {
      if (targetContainer instanceof Frame)
	      ((Frame)targetContainer).setCursor( Frame.WAIT_CURSOR );

      repaint();

      fillIndexes();

      topicTree = new TreeView(applet, "Topics", null, "topic");
      p_topicPanel.add(topicTree);

      for (int i=0; i<Util.sitesTable.size(); i++) {
        SiteEntry se = (SiteEntry)Util.sitesTable.elementAt(i);
        String path = se.name;

        String title = KeySearcher.getSiteTitle(Util.indexTable, se.index);
        insertTreeviewEntry(topicTree.Root, path, title, new Integer(se.index));
      }

      if (targetContainer instanceof Frame)
	      ((Frame)targetContainer).setCursor( Frame.DEFAULT_CURSOR );
    }
  }

  /**
   * readMap loads the link map into Util.map. The root MapEntry stands for entry 0 and takes its
   * title from site 0. Only the first level is inserted now; deeper folders fill when they are
   * opened.
   */
  private void fillMap()
  {
    if (mapTree == null)
    {
      if (targetContainer instanceof Frame)
	      ((Frame)targetContainer).setCursor( Frame.WAIT_CURSOR );

      repaint();

      fillIndexes();

      FileReader.readMap(codeBase);

      MapEntry me = new MapEntry(0, "");
      mapTree = new TreeView(applet, KeySearcher.getSiteTitle(Util.indexTable, 0), me, "map");
      p_mapPanel.add(mapTree);

      insertMapEntry(mapTree.Root, me);

      if (targetContainer instanceof Frame) {
	      ((Frame)targetContainer).setCursor( Frame.DEFAULT_CURSOR );
      }
    }
  }

  /**
   * Fills a folder with the links of map entry me.index once, using folderFilled as the guard and
   * first removing the "(evaluating...)" placeholder.
   */
  private void insertMapEntry(Folder f, MapEntry me) {
    try {
      if (!me.folderFilled) {
        me.folderFilled = true;
        f.removeItem("(evaluating...)");
      }
      else {
	      return;
      }
      LinkEntry le = (LinkEntry)Util.map.elementAt(me.index);
      for (int pos=0; pos<le.references.size(); pos++) {
        int i = ((Integer)le.references.elementAt(pos)).intValue();
        String s = ";"+Integer.toString(i)+";";
        // A target already in the semicolon-delimited history is skipped, which stops cycles. For
        // example, a history of "3;5;" becomes ";3;5;" and matches ";5;".
        if ((";"+me.history).indexOf(s) == -1) {
          // A target with no outgoing links becomes a plain item that stores its site index.
          if (((LinkEntry)Util.map.elementAt(i)).references.size() == 0)
            f.addItem(KeySearcher.getSiteTitle(Util.indexTable, i), new Integer(i));
          else {
            MapEntry nme = new MapEntry(i, me.history);
            // The child entry receives every link of the current entry through addReference before
            // the folder test below checks against nme.history.
            for (int h=0; h<le.references.size(); h++)
              nme.addReference(((Integer)le.references.elementAt(h)).intValue());
            boolean isFolder = false;
            LinkEntry lecheck = (LinkEntry)Util.map.elementAt(nme.index);
            // The target becomes a folder only if at least one of its own links is still missing
            // from nme.history; otherwise it is a leaf.
            for (int pcheck=0; pcheck<lecheck.references.size(); pcheck++) {
              if ((";"+nme.history).indexOf(";" + ((Integer)lecheck.references.elementAt(pcheck)).intValue() + ";") == -1) {
                isFolder = true;
                break;
              }
            }
            if (isFolder) {
              Folder nf = f.addFolder(KeySearcher.getSiteTitle(Util.indexTable, i), nme);
              // The placeholder makes the new folder openable; opening it sends FOLDER_OPENED to
              // handleEvent, which fills it.
              nf.addItem("(evaluating...)", null);
            }
            else
              f.addItem(KeySearcher.getSiteTitle(Util.indexTable, i), new Integer(i));
          }
        }
      }
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Splits the path on '/' and '\' and skips empty tokens. Every token but the last becomes a
   * folder, reused through lookup or created. The last token is replaced by title, so
   * "help/intro/a.htm" gives the folders help and intro and an item labelled with title.
   */
  void insertTreeviewEntry(Folder f, String name, String title, Integer siteIndex) {
    StringTokenizer st = new StringTokenizer(name, "/\\");
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      if (st.hasMoreTokens()) {
        Folder nf = (Folder)f.lookup(s);
        if (nf == null) {
          try {
            // If addFolder throws, f stays at the parent, so the remaining tokens go one level
            // higher.
            f = f.addFolder(s, null);
          } catch (TreeViewException e) {}
        }
        else
          f = nf;
      }
      else {
        try {
          f.addItem(title, siteIndex);
        } catch (TreeViewException e) {}
      }
    }
  }


  /**
   * Exactly one site opens at once; any other count goes to chooseSiteDialog, so the user can
   * choose.
   */
  private void showTitle(String t)
  {
    TitleEntry te = KeySearcher.getTitleEntry(t);

    if (te.sites.size()==1 )
    {
      SiteEntry se = (SiteEntry)Util.sitesTable.elementAt( ((Integer)te.sites.elementAt(0)).intValue() );

      if (se != null)
	      sendToBrowser(se.name);
    }
    else
    {
      chooseSiteDialog.start(Util.sitesTable, te);
    }
  }

  /**
   * i is an index into Util.sitesTable.
   */
  private void showSite(Integer i)
  {
    SiteEntry se = (SiteEntry)Util.sitesTable.elementAt( i.intValue() );

    if (se != null)
      sendToBrowser(se.name);
  }

  /**
   * Ids outside 0 to 3 load nothing; each fill method ignores repeat calls.
   */
  private void checkPanelTableFilled(int which)
  {
    if      (which == 0)
      fillTopics();
    else if (which == 1)
      fillIndexes();
    else if (which == 2)
      fillKeywords();
    else if (which == 3)
      fillMap();
  }

  /**
   * The first matching branch wins. Branches that return true stop the event; the rest fall
   * through to super.handleEvent.
   */
  public boolean handleEvent(Event e)
  {
    if (e.id == e.WINDOW_MOVED)
	    System.out.println("moved.");

    if (e.target == b_upButton && e.id == Event.MOUSE_UP)
    {
      Util.searchListPageUp(sl_searchList);

      return true;
    }

    if (e.target == b_downButton && e.id == Event.MOUSE_UP)
    {
      Util.searchListPageDown(sl_searchList);

      return true;
    }

    // Each key release moves the index selection to the entry that KeySearcher.searchTitle finds
    // for the whole edit text.
    if (e.target == e_indexEdit   && e.id == Event.KEY_RELEASE)
      sl_indexList.select( KeySearcher.searchTitle(e_indexEdit.getText()) );
    else
    if (e.target == sl_searchList && e.id == Event.LIST_SELECT)
      Util.fillSearchFinallyList(sl_searchList, sl_searchFinallyList, addKeysThread.searchKey);
    else
    if (e.target == sl_indexList &&  e.id == Event.LIST_SELECT) {
      if (e.arg instanceof String)
        showTitle((String)e.arg);
    }
    else
    if (e.target == sl_searchFinallyList && e.id == Event.LIST_SELECT)
    {
      if (e.arg instanceof String)
      {
        // Util.searchFinallyEntries runs parallel to the rows of the lower list, so the selected
        // row index maps to a site index.
        showSite( ( (Integer)Util.searchFinallyEntries.elementAt(sl_searchFinallyList.getSelectedIndex()) ));
      }

      return true;
    }
    else
    if (e.target == e_searchEdit   && e.id == Event.KEY_RELEASE)
    {
      // Each key release sends the full edit text to the thread.
      addKeysThread.setSearchKey(e_searchEdit.getText());
    }
    else
    if (e.target == b_tabButtons   && e.id == Event.MOUSE_UP)
    {
      // ein Buttonsatz wurde ausgewaehlt
      checkPanelTableFilled(b_tabButtons.getID());

      ((CardLayout)(p_cardPanel.getLayout())).show(p_cardPanel, b_tabButtons.getCaption());

      repaint();

      return true;
    }
    else
    if (e.target == topicTree && e.id == TreeView.DOCUMENT_OPENED && e.arg instanceof Item)
      showSite((Integer)((Item)e.arg).getContent());
    else if (e.target == mapTree) {
      // Map folders get their children only when a FOLDER_OPENED event with a Folder argument
      // arrives for them, through insertMapEntry.
      if (e.id == TreeView.FOLDER_OPENED && e.arg instanceof Folder) {
        Folder f = (Folder)e.arg;
        try {
          insertMapEntry(f, (MapEntry)f.getContent());
        } catch (Exception ex) {
          System.out.println(e);
        }
      }
      else if (e.id == TreeView.DOCUMENT_OPENED && e.arg instanceof Item)
        showSite((Integer)((Item)e.arg).getContent());
    }
    else
    if (e.target == bannerImage && e.id == e.MOUSE_DOWN)
    {
      // The bannerURL parameter overrides the default page.
      String s = applet.getParameter("bannerURL");
      if (s==null) s=SFS_WEB_ADDRESS;
      sendToBrowser(s);
    }
    else
    if (e.target == this && e.id == e.WINDOW_DESTROY)
    {
      // This branch hides the panel itself, not targetContainer.
      hide();
    }

    return super.handleEvent(e);
  }

  /**
   * Handles the Show and Cancel buttons of all four cards.
   */
  public boolean action (Event e, Object arg)
  {
    if (e.target == b_topicsShow) {
      // A caret item with no content is ignored.
      Object obj = topicTree.Root.getCaretItem();
      if (obj != null) {
        if (((Item)obj).getContent() != null)
          showSite((Integer)((Item)obj).getContent());
      }
      return true;
    }
    else
    if (e.target == b_indexShow) {
      String s = sl_indexList.getSelectedItem();
      if (s != null)
        showTitle(s);
      return true;
    }
    else
    if (e.target == b_searchShow) {
      // The selected row of the lower list is mapped through Util.searchFinallyEntries, as in
      // handleEvent.
      showSite( (Integer)Util.searchFinallyEntries.elementAt(sl_searchFinallyList.getSelectedIndex()) );
      return true;
    }
    else
    if (e.target == b_mapShow) {
      Object obj = mapTree.Root.getCaretItem();
      if (obj != null) {
        // Map folders hold a MapEntry, whose index is the site to open; leaves hold the index
        // directly.
        if (obj instanceof Folder)
          showSite(new Integer(((MapEntry)((Folder)obj).getContent()).index));
        else
          showSite((Integer)((Item)obj).getContent());
      }
      return true;
    }
    else
    if (e.target == b_indexClose  ||
        e.target == b_searchClose ||
        e.target == b_topicsClose ||
        e.target == b_mapClose) {
      // Every Cancel button hides the whole container.
      targetContainer.hide();
	    return true;
    }

    return super.action(e, arg);
  }

  //----------------------------------------------------------------------------------------------
  // Die Komponenten arrangieren
  //----------------------------------------------------------------------------------------------
  public void arrangeComponents() {
    Dimension d;
    int       fh;
    int       left, top, selected, w, remain, h1, bleft;

    d = size();
    selected = b_tabButtons.getID(); // Ausgewaehlte Buttons-Seite ermessen
    left  = 25;
    top  = 0;
    w    = d.width-left*2;

    // fh ist die Zeilenhoehe fuer die aktuelle Fontgroesse
    //
    fh = getFontMetrics(Util.font).getHeight();

    // Objekte anpositionieren
    //
    // Panels passen sich an die Bildrahmenabmessungen an.
    //
    p_background.reshape(0, 0, d.width, 35);

    Dimension bis = bannerImage.size();
    // The banner is right-aligned 4 pixels from the edge, with its bottom on the strip's 35-pixel
    // line.
    bannerImage.reshape(d.width-bis.width-4, 35-bis.height, bis.width, bis.height);

    // The tabs start at x 4, over the card frame that Util.draw3DPanelFrame draws from x 4.
    b_tabButtons.reshape(          4,  16, 183, 20);
    top+=35;

    b_tabButtons.repaint();

    // The card area fills everything below the strip.
    p_cardPanel.reshape(0, top, d.width, d.height-top);
    d = p_cardPanel.size(); // Neue Groesse festhalten

    if (selected == 0)
    {
      p_topicPanel.reshape(0, 0, d.width, d.height);
      top=0;
      d = p_topicPanel.size();  // Neue Groesse festhalten

      topicTree.reshape(left, left, d.width-left*2, d.height-left*2-30);
      if (targetContainer instanceof Frame)
        bleft = (d.width-135)/2;
      else
        bleft = (d.width-205)/2;
      b_topicsClose.reshape(bleft,  d.height-left-25, 65, 23);
      b_topicsShow.reshape(bleft+70, d.height-left-25, 65, 23);

      // The frame is drawn straight onto the card's Graphics, so it is redrawn on every layout
      // pass.
      Util.draw3DPanelFrame( p_topicPanel.getGraphics(),
			 p_topicPanel.size(),
			 b_tabButtons.selected,
			 b_tabButtons.buttonWidth );
    }
    else
    if (selected == 1)
    {
      p_indexPanel.reshape(0, 0, d.width, d.height);
      top=0;
      d = p_indexPanel.size();

      l_indexInput.reshape(left, left, w,  fh     );
      top += left+fh;
      e_indexEdit.reshape(left, top+3, w,  fh+6   );
      top += fh+8;
      l_indexList.reshape (left, top+15, w,  fh     );
      top += fh+15;
      // The 33 reserves room above the buttons. For example, with fh = 15 and a card height of
      // 365, top ends at 78, remain = 229, and the list spans 81 to 310, above the buttons at 315.
      remain = d.height - 30-3 - top- left;
      sl_indexList.reshape(left, top+3, w,  remain);
      top += remain;

      if (targetContainer instanceof Frame)
        bleft = (d.width-135)/2;
      else
        bleft = (d.width-205)/2;
      b_indexClose.reshape(bleft,  d.height-left-25, 65, 23);
      b_indexShow.reshape(bleft+70, d.height-left-25, 65, 23);

      Util.draw3DPanelFrame( p_indexPanel.getGraphics(),
			 p_indexPanel.size(),
			 b_tabButtons.selected,
			 b_tabButtons.buttonWidth );
    }
    else
    if (selected == 2)
    {
      p_searchPanel.reshape(0, 0, d.width, d.height);
      top=0;
      d = p_searchPanel.size();

      l_searchInput.reshape(left, left, w,  fh     );
      top += left+fh;
      e_searchEdit.reshape(left, top+3, w,  fh+6   );
      top += fh+8;
      l_searchList.reshape (left, top+15, w,  fh     );
      top += fh+15;
      // Splits the space left between the two lists. With fh = 15 and a height of 365, top = 78
      // and remain = 231, so h1 = 95 and the lower list sits at 197 to 292.
      remain = d.height - 16 - top - left - fh;
      h1=remain/2 - fh - 5;
      sl_searchList.reshape(left, top+3, w-20,  h1);

      if (targetContainer instanceof Frame)
        bleft = (d.width-135)/2;
      else
        bleft = (d.width-205)/2;

      // The page buttons share the 20-pixel column beside the narrowed upper list, each h1/2 high.
      b_upButton.reshape(left+w-20,    top+3, 20, h1/2);
      b_downButton.reshape(left+w-20, top+h1/2+3, 20, h1/2);

      top += h1+6;
      l_searchFinally.reshape(left,   top+5, w,  fh);
      top += fh+5;
      sl_searchFinallyList.reshape(left, top+3, w, h1);
      b_searchClose.reshape(bleft,  d.height-left-25, 65, 23);
      b_searchShow.reshape(bleft+70, d.height-left-25, 65, 23);

      Util.draw3DPanelFrame( p_searchPanel.getGraphics(),
			 p_searchPanel.size(),
			 b_tabButtons.selected,
			 b_tabButtons.buttonWidth );
    }
    else
    if (selected == 3)
    {
      p_mapPanel.reshape(0, 0, d.width, d.height);
      top=0;
      d = p_mapPanel.size();  // Neue Groesse festhalten

      // Same geometry as the topic tree: 25-pixel margins, plus 30 pixels kept for the buttons.
      mapTree.reshape(left, left, d.width-left*2, d.height-left*2-30);
      if (targetContainer instanceof Frame)
        bleft = (d.width-135)/2;
      else
        bleft = (d.width-205)/2;
      b_mapClose.reshape(bleft,  d.height-left-25, 65, 23);
      b_mapShow.reshape(bleft+70, d.height-left-25, 65, 23);

      Util.draw3DPanelFrame( p_mapPanel.getGraphics(),
			 p_mapPanel.size(),
			 b_tabButtons.selected,
			 b_tabButtons.buttonWidth );
    }
  }

}
