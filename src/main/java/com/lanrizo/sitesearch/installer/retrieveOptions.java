/*
 * Builds the installer's options panel: a directory tree that fills in lazily, a destination
 * folder field set from the folder the user picks, and a retrieve-mode choice with a field for
 * user-defined files that is enabled only for that mode. Each folder not yet listed carries its
 * path as content and a placeholder item named "temp" so it can be opened. When the tree reports
 * an event on a folder, handleTreeViewEvent removes the placeholder, lists the real subdirectories
 * through fillFolder, and writes the folder's path into the destination field.
 */
package com.lanrizo.sitesearch.installer;

import com.lanrizo.app.App;
import com.lanrizo.awt.treeview.Folder;
import com.lanrizo.awt.treeview.ItemSorter;
import com.lanrizo.awt.treeview.TreeView;
import com.lanrizo.awt.treeview.TreeViewEventObject;
import com.lanrizo.awt.treeview.TreeViewException;
import com.lanrizo.awt.treeview.TreeViewListener;
import com.lanrizo.os.OS;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

class retrieveOptions
    extends Panel
    implements TreeViewListener, FilenameFilter, ItemListener
{
    App app;
    public Choice retrieveMode;
    public TextField destinationFolder;
    public TextField retrieveFiles;
    TreeView tw = null;

    /** Constructs a Panel containing the dialog options for retrieving HTML
     *  as well as the dialog asking the user where to save them.
     *  A TreeView is used to show the possible directories.
     */
    public retrieveOptions(App app)
    {
        super(new BorderLayout());
        this.app = app;

        tw = new TreeView(app, System.getProperty("file.separator"), null);
        tw.setBackground(Color.lightGray);
        tw.setSorter(new ItemSorter());
        tw.setSize(200, 150);
        tw.setAllowSelection(false);
        
        try
        {
            // With drives, each drive becomes a top-level folder that is not read until it is
            // opened; otherwise the root directory is listed straight away.
            if (OS.hasDrives())
            {
                Vector v = OS.getDrives();
                
                for (int i = 0; i < v.size(); i++)
                {
                    String s = (String) v.elementAt(i);
                    Folder temp = tw.addFolder(s, s);
                    // The placeholder makes the folder expandable before its subdirectories are
                    // known.
                    temp.addItem("temp", null);
                }
            }
            else
            {
                tw.Root.setName(System.getProperty("file.separator"));
                fillFolder(tw.Root, System.getProperty("file.separator"));
            }
        }
        catch (TreeViewException e)
        {
        }
        tw.addTreeViewListener(this);
        add("Center", tw);

        Panel p;
        Label l;
        p = new Panel(new BorderLayout())
        {
            public Insets getInsets()
            {
                return new Insets(2, 2, 2, 2);
            }
        };
        p.add("West", l = new Label(
            app.res.getString("destDirectory")));
        l.setFont(((SiteSearch) app).boldFont);
        p.add("Center", destinationFolder = new TextField());
        add("North", p);

        // A nested Panel with BorderLayout keeps the choice box
        // at its preferred size.
        p = new Panel(new GridLayout(4, 0))
        {
            public Insets getInsets()
            {
                // The large bottom inset leaves space below the four rows of the options grid.
                return new Insets(2, 2, 60, 2);
            }
        };
        p.add(l = new Label(app.res.getString("retrieveMode")));
        l.setFont(((SiteSearch) app).boldFont);
        p.add(retrieveMode = new Choice());
        retrieveMode.add(app.res.getString("retrieveMode.onlyHtml"));
        retrieveMode.add(app.res.getString("retrieveMode.all"));
        retrieveMode.add(app.res.getString("retrieveMode.userDefined"));
        p.add(new Label(app.res.getString("userDefined")));
        p.add(retrieveFiles = new TextField());
        retrieveMode.addItemListener(this);
        Panel p2 =
            new Panel(new BorderLayout());
        p2.add("North", p);
        add("West", p2);
    }

    // We set the enabled state of the 'userDefined' TextField
    // dynamically to enable the field only when needed.
    public void itemStateChanged(ItemEvent e)
    {
        // b is true only when the user-defined entry is being selected; the deselect event for
        // that entry disables the field again.
        boolean b = ((String) e.getItem()).equals(
            app.res.getString("retrieveMode.userDefined"));
        b &= (e.getStateChange() == ItemEvent.SELECTED);
        retrieveFiles.setEnabled(b);
        if (b)
        {
            retrieveFiles.requestFocus();
        }
    }

    protected void fillFolder(Folder f,
                              String path) throws TreeViewException
    {
        if (OS.isOS2())
        {
            // On OS/2 a bare drive name such as "C:" gets a backslash, so the File refers to the
            // drive's root directory.
            if (path.indexOf(":") != -1 && path.length() == 2)
                path += "\\";
        }
        File file = new File(path);        
        if (file.canRead())
        {
            // accept(), the FilenameFilter below, keeps only directories, so files never appear in
            // the tree.
            String dirList[] = file.list(this);
            for (int i = 0; i < dirList.length; i++)
            {
                Folder temp = f.addFolder(dirList[i],
                                          path
                                          +
                                          System.getProperty("file.separator")
                                          +
                                          dirList[i]);
                // Each subfolder gets its full path as content and a placeholder, and is listed
                // only when it is opened.
                temp.addItem("temp", null);
            }
            f.setDisabled(false);
        }
        else
        {
            // An unreadable folder is closed, greyed out and given back its placeholder and path,
            // so the next event on it tries to read it again.
            f.setOpen(false);
            f.setDisabled(true);
            f.addItem("temp", null);
            f.setContent(path);
        }
    }

    public boolean accept(File dir, String name)
    {
        File file= new File(dir, name);
        if (file.isDirectory())
            return(true);
        return (false);
    }

    /** Handle events from the TreeView.
     */
    public void handleTreeViewEvent(TreeViewEventObject tveo)
    {
        Folder folder = (Folder) tveo.getItem();
        // Content is non-null only for a folder not yet listed; clearing it first means a readable
        // folder is filled once.
        if (folder.getContent() != null)
        {
            String path = (String) folder.getContent();
            folder.setContent(null);
            try
            {
                folder.removeItem("temp");
                fillFolder(folder, path);
            }
            catch (TreeViewException e)
            {
            }
        }

        String s = tveo.getItem().getAbsoluteName();
        // The leading characters of the tree's absolute name are cut off before it is shown;
        // without drives, backslashes become the platform's separator.
        if (OS.hasDrives())
        {
            if (s.length() > 2)
                s = s.substring(2);
            else
                s = s.substring(1);
        }
        else
        {
            s = s.substring(1);
            s = s.replace('\\', File.separatorChar);
        }
        // A disabled, unreadable folder leaves the destination field empty.
        if (tveo.getItem().isDisabled())
        {
            s = "";
        }
        
        destinationFolder.setText(s);
    }
}
