/*
 * Shows an HTML page in its own window, with a status line and a close button. The page is loaded
 * as a class-path resource relative to this class. The installer opens it for its help page and
 * for the error pages picked during validation.
 */
package com.lanrizo.sitesearch.installer;

import com.lanrizo.app.App;
import com.lanrizo.awt.Text;
import com.lanrizo.awt.TexturePanel;
import com.lanrizo.html.HtmlBrowser;
import com.lanrizo.util.MessageHandler;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class Help extends Frame implements ActionListener, MessageHandler {

	Text		text;

	public Help( App app, String file ) {
		super(app.res.getString( "helpTitle" ));
		// The browser gets this frame as its message handler, so status text it reports ends up in
		// the Text label through setMessage.
		add( "Center", new HtmlBrowser( this, getClass().getResource( file ), true, true ));

		TexturePanel south;
		add( "South", south = new TexturePanel( this, app.res.getImage( "background" )));

		south.setLayout( new BorderLayout() );
		south.add( "Center", text = new Text( "" ));

		Button button;
		south.add( "East", button = new Button( app.res.getString( "close" )));
		button.setActionCommand( "close" );
		button.addActionListener( this );

		setSize( 400, 400 );
		enableEvents( AWTEvent.WINDOW_EVENT_MASK );
	}

	public void processWindowEvent( WindowEvent evt ) {
		if( evt.getID() == WindowEvent.WINDOW_CLOSING )
			dispose();
	}

	public void setMessage( Object o ) {
		// Callers must pass a String, because anything else fails the cast.
		text.setLabel( (String)o );
	}

	public Object getMessage() {
		 return text.getLabel();
	}

	public void actionPerformed( ActionEvent evt ) {
		dispose();
	}
}
