/*
 * Prompt panel shown in the installer's options area when the retrieve destination folder does not
 * exist. It names the folder and offers two buttons: Back restores the retrieve settings, and
 * Create makes the folder and retries the start. Both buttons report to the app passed in, which
 * must therefore be a SiteSearch.
 */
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

class confirmNewPath extends TexturePanel {

	Label		Path;

	public confirmNewPath( App app ) {
		super(app, app.res.getImage( "background" ));
		setLayout( new FlowLayout(FlowLayout.CENTER) );

		Panel p;
		// Anonymous subclasses override getInsets. They pad the message block by 10 pixels on
		// every side and the path label by 3 above and below.
		add( p = new TexturePanel( app, app.res.getImage( "background" )) {
			public Insets getInsets() {
				return new Insets( 10, 10, 10, 10 );
			}
		});
		p.setLayout( new GridLayout( 3, 1 ));
		p.add( new Text( app.res.getString( "destDirectory" ), Text.CENTER ));
	
		p.add( Path = new Label( "", Label.CENTER ) {
			public Insets getInsets() {
				return new Insets( 3, 0, 3, 0 );
			}
		});
		Path.setBackground( Color.gray );
		Path.setFont( ((SiteSearch)app).boldFont );
	
		p.add( new Text( app.res.getString( "notexist" ), Text.CENTER ));
	
		TexturePanel tp;
		add( tp = new TexturePanel( app, app.res.getImage( "background" )));
	
		tp.setLayout( new FlowLayout() );

		Button b;
		tp.add( b = new Button( app.res.getString( "back" )));
		b.setActionCommand( "back" );
		b.addActionListener( (SiteSearch)app );

		tp.add( b = new Button( app.res.getString( "createFolder" )));
		b.setActionCommand( "createFolder" );
		b.addActionListener( (SiteSearch)app );
	}

	/**
	 * Call this before the panel is shown so that it names the folder that will be created.
	 */
	public void setPath( String path ) {
		Path.setText( path );
	}
}
