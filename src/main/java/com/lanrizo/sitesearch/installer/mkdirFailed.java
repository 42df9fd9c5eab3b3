package com.lanrizo.sitesearch.installer;

import com.lanrizo.app.App;
import com.lanrizo.awt.Text;
import com.lanrizo.awt.TexturePanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

// Tells the user that the destination folder could not be created
// and offers a button to go back.
class mkdirFailed extends TexturePanel
{
    /**
     * Shows the folder that could not be created; its text is set only through setPath.
     */
    Label Path;

    public mkdirFailed(App app)
    {
        super(app, app.res.getImage("background"));
        
        setLayout(new FlowLayout(FlowLayout.CENTER));

        // the following panel is needed to draw a nicer border
        // around the messages.
        Panel p = new TexturePanel(app, app.res.getImage("background"))
        {
            public Insets getInsets()
            {
                return new Insets(10, 10, 10, 10);
            }
        };
        // Three rows, in this order: the error text, the gray path label, then the failure text.
        p.setLayout(new GridLayout(3, 1));
        p.add(new Text(app.res.getString("CreatDestFolderError"),
                       Text.CENTER));
        
        // The vertical insets give the path text three pixels of padding above and below.
        Path = new Label("", Label.CENTER)
        {
            public Insets getInsets()
            {
                return new Insets(3, 0, 3, 0);
            }
        };
        Path.setBackground(Color.gray);
        Path.setFont(((SiteSearch) app).boldFont);
        p.add(Path);
        p.add(new Text(app.res.getString("CreatDestFolderFailed"),
                       Text.CENTER));
        
        add(p);

        // This Panel contains the back button.
        Panel tp;
        tp = new TexturePanel(app, app.res.getImage("background"));
        tp.setLayout(new FlowLayout(FlowLayout.CENTER));

        Button b = new Button(app.res.getString("back"));
        b.setActionCommand("back");
        tp.add(b);
        // The "back" command goes to the app's listener, so app must be a SiteSearch, as the font
        // cast also requires.
        b.addActionListener((SiteSearch) app);
        
        add(tp);
    }

    public void setPath(String path)
    {
        Path.setText(path);
    }
}
