/*
 * Final screen after indexing: a finish image, the summary text from startParsing and a Done
 * button, padded by 50-pixel insets on every side.
 */
package com.lanrizo.sitesearch.installer;

import com.lanrizo.awt.MultiText;
import com.lanrizo.awt.Picture;
import com.lanrizo.awt.TexturePanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Insets;

class donePanel extends TexturePanel {

	SiteSearch	app;

	public Insets getInsets() {
		return new Insets( 50, 50, 50, 50 );
	}

	public donePanel( SiteSearch app, String Msg ) {
		super(app, app.res.getImage( "background" ));
		this.app = app;
		setLayout( new BorderLayout() );

		add( "North", new Picture( app.res.getImage( "finish" ), false ));

		add( "Center", new MultiText( Msg ));

		TexturePanel tp;
		add( "South", tp = new TexturePanel( app, app.res.getImage( "background" )));
		tp.setLayout( new FlowLayout( FlowLayout.CENTER ));

		Button b;
		tp.add( b = new Button( app.res.getString( "done" )));
		// Done sends the close command, so SiteSearch disposes the window and exits with status 0.
		b.setActionCommand( "close" );
		b.addActionListener( app );
	}
}
