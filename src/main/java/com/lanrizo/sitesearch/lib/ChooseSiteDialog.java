package com.lanrizo.sitesearch.lib;

import com.lanrizo.sitesearch.parser.SiteEntry;
import com.lanrizo.sitesearch.parser.TitleEntry;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Vector;

/** This class makes a dialog with a list of the sites where a title can be
 *  found.
 */
public class ChooseSiteDialog extends Dialog
{
    /**
     * Indexed by Util.language: 0 is English, 1 is German.
     */
    public static final String[] titles =
    {
        "Title appears in the following pages:",
        "Titel kommt in folgenden Seiten vor:"
    };

    public static final String[] cancelText =
    {
        "Cancel",
        "Abbrechen"
    };
    
/** Stores the names of the sites where the found title can be found.
 */
    StringList sitesList;

/** The Button to close the window without doing anything.
 */
    Button cancelButton;

    private int selected = - 1;
    
    // the sitesTable is set at the start of this. It's a reference to the actual
    // SiteTable when the starter object wants to get information about a title.
    private Vector sitesTable;
    
    // the titleEntry is set at the start of this. It's a reference to the actual
    // item when the starter object wants to get information about a title.
    private TitleEntry titleEntry;
    
    // Needed for the call sendToBrowser.
    private SearchFrame parent;

    public ChooseSiteDialog(SearchFrame f)
    {
        // The dialog is non-modal and owned by a new, never-shown Frame.
        super(new Frame(), "", false);
        setTitle(titles[Util.language]);
        setFont(Util.font);
        parent = f;
        init();
    }

    public void paint(Graphics g)
    {
        // The texture is painted before the child components.
        Util.drawTexture(g, size(), 3);
        super.paint(g);
    }
    
    /** Initializes the Components of this Dialog.
     */
    public void init()
    {
        resize(200, 150);
	
        sitesList = new StringList();
        sitesList.setFont(Util.font);

        sitesList.resize(195, 100);
        
        setLayout(new BorderLayout());
        add("Center", sitesList);
        
        cancelButton = new Button(cancelText[Util.language]);
        add("South", cancelButton);
        
        cancelButton.setFont(Util.font);
    }
    
    
    // Sets the List of sites and shows the Window.
    // For easier DataManagement we remember the TitleEntry calling us.
    public void start(Vector st, TitleEntry t)
    {
        // Reset so that a previous choice is not sent again.
        selected = -1;
        titleEntry = t;
        sitesTable = st;
        sitesList.clear();
        SiteEntry se;
        int pos;
        // t.sites holds Integer indexes into st. List row i corresponds to t.sites element i,
        // which hide relies on.
        for (int l = 0; l < t.sites.size(); l++)
        {
            pos = ((Integer) t.sites.elementAt(l)).intValue();
            se = (SiteEntry) st.elementAt(pos);
            sitesList.addItem(se.name);
        }

        // Let's place it in the middle of the screen.
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension s = size();
	// Centers on the screen using the current size, which init sets to 200x150.
	reshape((d.width - s.width)/2, (d.height - s.height)/2,
                s.width, s.height);
	show();
    }
    
    // Sends the selected site to the browser before closing the dialog.
    public void hide()
    {
        // Every hide goes through here. Cancel and window close set selected to -1 first, so they
        // only close the dialog.
        if (selected > -1)
        {
            int pos = ((Integer) titleEntry.sites.
                       elementAt(sitesList.getSelectedIndex())).intValue();
            SiteEntry se = (SiteEntry) sitesTable.elementAt(pos);
            parent.sendToBrowser(se.name);
        }
        super.hide();
    }
    
    // Catches Action performed by the user.
    public boolean action(Event e, Object o)
    {
        if (e.target == cancelButton)
        {
            selected = -1;
            hide();
        }
        
        return super.action(e, o);
    }
    
    public boolean handleEvent(Event e)
    {
        if (e.target == this)
        {
            if (e.id == Event.WINDOW_DESTROY)
            {
                selected = -1;
                hide();
            }
        }
        else if (e.target == sitesList && e.arg instanceof String)
        {
            // A String argument from the list means a row was chosen.
            selected = sitesList.getSelectedIndex();
            hide();
        }
        return super.handleEvent(e);
    }
}
