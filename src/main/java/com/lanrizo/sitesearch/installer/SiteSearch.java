/*
 * Installer window that collects the index page location, license key, file types and retrieval
 * options, checks them, and builds a site search index on a worker thread. actionPerformed
 * dispatches the button commands and swaps the retrieve settings, the missing-folder prompt and
 * the mkdir failure notice in and out of the options area. A valid start saves the settings to the
 * app resources and launches run, which calls startParsing. startParsing turns the fields into
 * parser arguments, runs the parser, extracts the viewer archive, repeats updates on a timer when
 * asked, and returns the summary text that donePanel shows.
 */
package com.lanrizo.sitesearch.installer;

import com.lanrizo.app.App;
import com.lanrizo.awt.Picture;
import com.lanrizo.awt.Text;
import com.lanrizo.awt.TexturePanel;
import com.lanrizo.sitesearch.parser.ParseException;
import com.lanrizo.sitesearch.parser.Parser;
import com.lanrizo.util.zip.ZipStreamExport;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Vector;

public class SiteSearch extends App implements Runnable, ActionListener, ItemListener {

	TextField 		Location, licenseKey, fileTypes;
	TextField		reentranceDelay;
	Checkbox 		reentrant, retrieve, ignoreCase;
	/**
	 * Output folder of the run. startParsing sets it, and unpackViewer and the error.log path both
	 * use it.
	 */
	String			destDir;
	parsingPanel 	messager;
	donePanel		done;
	/**
	 * Set only when a key passes RVal in the start command. It decides the parser state's evalCopy
	 * flag.
	 */
	boolean			registered = false;

	Thread			thread;
	PrintStream		originalOut;
	Panel			options;
	/**
	 * Holds whichever panel currently fills the Center of options: retrieveoptions, confirm,
	 * failed or null.
	 */
	Panel			optional = null;
	Choice			mode;
	
	retrieveOptions	retrieveoptions;
	confirmNewPath	confirm;
	mkdirFailed		failed;

	public Font			boldFont = new Font( "SansSerif", Font.BOLD, 12 );

	/**
	 * Runs on the worker thread. Each pass rebuilds the argument list from the current fields, but
	 * only the first pass hands it to Parser.initialize. Later passes wait and then call
	 * Parser.update on the same state, so field edits made during a run do not reach the parser.
	 * Any exception writes error.log into destDir and ends the process with status 1.
	 */
	public String startParsing() throws ParseException {
		Parser.ParserState ps = null;

		try {
			boolean firstParse = true;
			do {
				Vector arguments = new Vector();
	
				// Both kinds of slash become the platform separator, so a location typed with
				// either one can be split on File.separator below.
				String locationText = Location.getText().replace( '\\', File.separatorChar ).replace( '/', File.separatorChar );
	
				// Remote locations write to the retrieve destination folder. Local ones write to
				// the folder holding the page, so /site/doc/index.html gives /site/doc; a location
				// that already names a directory is used as it is.
				if( locationText.toLowerCase().startsWith( "http:" ) || locationText.toLowerCase().startsWith( "ftp:" )) {
					destDir = retrieveoptions.destinationFolder.getText();
				} else {
					File file = new File( locationText );
					if( ! file.isDirectory() )
						destDir = locationText.substring( 0, locationText.lastIndexOf( File.separator ));
					else
						destDir = locationText;
				}
	
				arguments.addElement( locationText );
				arguments.addElement( "-mode" );
				arguments.addElement( mode.getSelectedItem() );
				arguments.addElement( "-ignoreCase" );
				arguments.addElement( ignoreCase.getState() ? "1" : "0" );
				arguments.addElement( "-language" );
				// A German locale selects language 0, and every other locale selects 1.
				arguments.addElement( getLocale().getLanguage().equals( "de" ) ? "0" : "1" );
				arguments.addElement( "-parseFT" );
				arguments.addElement( fileTypes.getText() );
				arguments.addElement( "-outDir" );
	
				// When retrieving, the parser writes to the retrieve destination folder instead of
				// the page's own folder, and so does the rest of the run.
				if( retrieve.getState() ) {
					arguments.addElement( destDir = retrieveoptions.destinationFolder.getText() );
					// List index 0 maps to parser mode 1 and index 1 to mode 2. Index 2 also sends
					// mode 2, and adds the user's file type list through -retrieveFT.
					switch( retrieveoptions.retrieveMode.getSelectedIndex() ) {
						case 0:
							arguments.addElement( "-retrieveMode" );
							arguments.addElement( "1" );
							break;
						case 1:
							arguments.addElement( "-retrieveMode" );
							arguments.addElement( "2" );
							break;
						case 2:
							arguments.addElement( "-retrieveFT" );
							arguments.addElement( retrieveoptions.retrieveFiles.getText() );
							arguments.addElement( "-retrieveMode" );
							arguments.addElement( "2" );
							break;
					}
				} else
					arguments.addElement( destDir );
	
				String args[] = new String[arguments.size()];
				for( int i=0; i<arguments.size(); i++ )
					args[i] = (String)arguments.elementAt( i );
	
				if( firstParse ) {
					firstParse = false;
	
					ps = new Parser.ParserState( System.out );
					ps.evalCopy = ! registered;
					Parser.initialize( ps, args );
	
					Parser.start( ps );
					Parser.finish( ps );
	
					// The viewer files are extracted only once, after the first full parse, into
					// destDir.
					unpackViewer();
				} else {
					try {
						// The delay field is in minutes, so 5 gives 5 * 60000 = 300000 ms. A value
						// that does not parse skips the wait, although the start command already
						// rejects such values.
						Thread.sleep( (new Integer( reentranceDelay.getText() )).intValue() * 60000 );
					} catch( Exception ex ) {}
	
					Parser.update( ps );
					Parser.finish( ps );
				}
			} while( reentrant.getState() );
		} catch( Exception rex ) {
			try {
				DataOutputStream dos = new DataOutputStream( new FileOutputStream( destDir + File.separator + "error.log" ));
				dos.writeBytes( "The following error occured during the search-index creation problem.\r\nPlease refer to the file stated below, fix the problem and start the SiteSearch creator component again.\r\n\r\n" );
				dos.writeBytes( rex.getMessage() );
				dos.flush();
				dos.close();
			} catch( Exception exc ) {}
			System.exit( 1 );
		}

		// The summary fills five arguments of parsingFinished: the counts of sites, unavailable
		// sites, titles and keys from the final parser state, then the path of the generated
		// sitesrch.htm.
		return MessageFormat.format(
			(res.getString("parsingFinished")).replace( '#', '\n' ),
			new String[] {
				Integer.toString( ps.sites.size() ),
				Integer.toString( ps.unavailableSites.size() ),
				Integer.toString( ps.titles.size() ),
				Integer.toString( ps.keys.size() ),
				destDir + File.separator + "sitesrch.htm"
			});
	}

	/**
	 * Builds the form from resource strings and restores each field from the saved properties,
	 * falling back to defaults, then shows the window.
	 */
	public SiteSearch( String args[] ) {
		super( args );
		setTitle( res.getString( "title" ));

		Panel main;
		add( "Center", (main = new Panel()) );
		main.setLayout( new BorderLayout() );

		main.add( "North", new Picture( res.getImage( "logo" ), false ));

		TexturePanel south;
		main.add( "Center", (south = new TexturePanel( this, res.getImage( "background" ))) );

		south.setLayout( new BorderLayout() );

		Text text = null;

		TexturePanel tp;
		south.add( "North", (tp = new TexturePanel( this, res.getImage( "background" ))) );
	
		tp.setLayout( new GridLayout( 6, 1 ) );
		tp.add( text = new Text( res.getString( "locationDescr" )) );
		text.setFont( boldFont );
		
		TexturePanel location;
		tp.add( location = new TexturePanel( this, res.getImage( "background" ))  );

		location.setLayout( new BorderLayout() );

		location.add( "Center", Location = new TextField() );
		Location.setText( res.getProperty( "url", "c:\\app\\doc\\index.html or /homes/usr/doc/index.html" ));

		Button button;
		location.add( "East", (button = new Button( res.getString( "search" ))) );
		button.setActionCommand( "search" );
		button.addActionListener( this );
		
		tp.add( text = new Text( res.getString( "licenseDescr" )) );
		text.setFont( boldFont );

		tp.add( licenseKey = new TextField() );
		licenseKey.setText( res.getProperty( "licenseKey", res.getString( "licenseKey" )) );
		if( res.getProperty( "licenseKey" ) != null )
			licenseKey.setEnabled( true );

		tp.add( text = new Text( res.getString( "fileTypeDescr" )) );
		text.setFont( boldFont );

		tp.add( fileTypes = new TextField() );
		fileTypes.setText( res.getProperty( "fileTypes", res.getString( "fileTypes" )) );

		Panel p;
		south.add( "Center", (p = new Panel()) );
		p.setBackground( Color.lightGray );
		GridBagLayout layout = new GridBagLayout();

		GridBagConstraints gbc;
		p.setLayout( layout );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		layout.setConstraints( reentrant = new Checkbox( res.getString( "reentrant" )), gbc );
		p.add( reentrant );
		// A checkbox is restored as ticked only for the exact value TRUE, which matches what
		// actionPerformed saves.
		reentrant.setState( (res.getProperty( "reentrant", "FALSE" )).equals( "TRUE" ));

		Label l;
		layout.setConstraints( (l = new Label( res.getString( "reentrantDelay" ))), gbc );
		p.add( l );
		
		// REMAINDER ends the grid row after the delay field, and gridwidth goes back to 1 for the
		// next row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints( reentranceDelay = new TextField(), gbc );
		p.add( reentranceDelay );
		reentranceDelay.setText( res.getProperty( "reentranceDelay", res.getString( "reentranceDelay" )) );
		gbc.gridwidth = 1;

		layout.setConstraints( ignoreCase = new Checkbox( res.getString( "ignoreCase" )), gbc );
		p.add( ignoreCase );
		ignoreCase.setState( (res.getProperty( "ignoreCase", "FALSE" )).equals( "TRUE" ));
		ignoreCase.addItemListener( this );

		layout.setConstraints( (l = new Label( "Keyword collection:" )), gbc );
		p.add( l );
		p.add( mode = new Choice(), gbc );
		mode.add( "normal" );
		mode.add( "meta" );
		mode.add( "text" );
		mode.select( res.getProperty( "mode", "normal" ));

		retrieve = new Checkbox( res.getString( "retrieve" ));
		retrieve.setState( (res.getProperty( "retrieve", "FALSE" )).equals( "TRUE" ));
		retrieve.addItemListener( this );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		p.add( retrieve, gbc );

		
		retrieveoptions = new retrieveOptions( this );
		retrieveoptions.destinationFolder.setText( res.getProperty( "retrieve.destinationFolder", "" ));
		retrieveoptions.retrieveFiles.setText( res.getProperty( "retrieve.fileTypes", ".gif;.jpg" ));

		String s;
		// Saved mode names map to list indices. An unrecognized name makes no select call.
		if( (s = res.getProperty( "retrieve.mode", "html only" )).equals( "html only" ))
			retrieveoptions.retrieveMode.select( 0 );
		else if( s.equals( "all" ))
			retrieveoptions.retrieveMode.select( 1 );
		else if( s.equals( "user defined" ))
			retrieveoptions.retrieveMode.select( 2 );

		// Adding options to the Center of south takes that slot from p, and p then moves into the
		// North of options. The Center of options is kept for the panel that gets swapped in and
		// out.
		south.add( "Center", options = new Panel( new BorderLayout() ));
		options.add( "North", p );
		if( retrieve.getState() )
			options.add( "Center", optional = retrieveoptions );

		TexturePanel buttonPanel = new TexturePanel( this, res.getImage( "background" ));
		buttonPanel.add( (button = new Button( res.getString( "start" ))) );
		button.setActionCommand( "start" );
		button.addActionListener( this );

		buttonPanel.add( (button = new Button( res.getString( "close" ))) );
		button.setActionCommand( "close" );
		button.addActionListener( this );

		south.add( "South", buttonPanel );
		main.add( "Center", south );

		failed = new mkdirFailed( this );
		confirm = new confirmNewPath( this );

		pack();
		show();
	}


	/**
	 * Ticking retrieve puts the retrieve settings into the Center of options, and unticking
	 * removes them. Events from other boxes, such as ignoreCase, only lay the panel out again.
	 * pack then resizes the window to the new content.
	 */
	public synchronized void itemStateChanged( ItemEvent evt ) {
		if( evt.getSource() == retrieve && evt.getStateChange() == ItemEvent.SELECTED )
			options.add( "Center", optional = retrieveoptions );
		else if( evt.getSource() == retrieve ) {
			options.remove( retrieveoptions );
			optional = null;
		}

		if( options != null )
			options.validate();
		pack();
	}


	public static void main( String args[] ) {
		new SiteSearch( args );
	}


	/**
	 * The commands are tested one after another in a single pass, not as exclusive branches. This
	 * lets createFolder turn into start by rewriting cmd.
	 */
	public void actionPerformed( ActionEvent evt )  {
		String cmd = evt.getActionCommand();

		if( cmd.equals( "search" )) {
			FileDialog fd = new FileDialog( this, "Open index page", FileDialog.LOAD );
			fd.toFront();
			fd.show();
			String fname = fd.getFile();
			if( fname != null )
				Location.setText( fd.getDirectory() + fname );
		}

		if( cmd.equals( "createFolder" )) {
			File file = new File( retrieveoptions.destinationFolder.getText() );
			// If the folder cannot be created, the failure panel replaces the current one and
			// start is not attempted.
			if( ! file.mkdirs() ) {
				options.remove( optional );
				failed.setPath( retrieveoptions.destinationFolder.getText() );
				options.add( "Center", optional = failed );
				options.validate();
				return;
			}
			// After a successful mkdirs, the start checks run again and now find the folder
			// present.
			cmd = "start";
		}

		if( cmd.equals( "back" )) {
			options.remove( optional );
			options.add( "Center", optional = retrieveoptions );
			options.validate();
		}

		// The checks run in order and the first failure wins: location, then delay, then
		// destination folder. The chosen resource names an error page, which a Help window shows.
		if( cmd.equals( "start" )) {
			String errorURL = null;

			boolean urlAccepted = true;
			// A remote location only has to form a valid URL, while a local one must exist on
			// disk.
			if( Location.getText().toLowerCase().startsWith( "http:" ) || Location.getText().toLowerCase().startsWith( "ftp:" )) {
				try {
					new URL( Location.getText() );
				} catch( MalformedURLException me ) {
					urlAccepted = false;
				}
			} else {
				File file = new File( Location.getText() );
				if( ! file.exists() )
					urlAccepted = false;
			}
			if( ! urlAccepted )
				errorURL = res.getString( "relErrorURL_url" );

			// Registration is checked on every start, whatever other errors occur, and once set it
			// is never cleared.
			if( RVal.isSerialRegcode( licenseKey.getText() ))
				registered = true;

			if( errorURL == null ) {
				try {
					new Integer( reentranceDelay.getText() );
				} catch( NumberFormatException nfe ) {
					errorURL = res.getString( "relErrorURL_del" );
				}
			}

			if( errorURL == null && retrieve.getState() ) {
				File file = new File( retrieveoptions.destinationFolder.getText() );
				if( file.exists() && ! file.isDirectory() )
					errorURL = res.getString( "relErrorURL_destFolderIsFile" );
				else {
					// A missing destination folder shows the confirm panel and stops here. The
					// panel's createFolder button comes back into this method.
					if( ! file.exists() ) {
						if( optional != null )
							options.remove( optional );
						options.add( "Center", optional = confirm );
						confirm.setPath( retrieveoptions.destinationFolder.getText() );
						options.validate();
						return;
					}
				}
			}

			if( errorURL != null ) {
				Help help = new Help( this, errorURL );
				help.toFront();
				help.show();

			} else {
				// The form is replaced by the progress panel before the worker starts.
				messager = new parsingPanel( this );
				removeAll();
				setLayout( new BorderLayout() );
				add( "Center", messager );
				validate();

				// The current values are written back under the same keys the constructor reads,
				// so the next launch starts with them.
				res.setProperty( "url", Location.getText() );
				res.setProperty( "licenseKey", licenseKey.getText() );
				res.setProperty( "fileTypes", fileTypes.getText() );
				res.setProperty( "reentrant", ((reentrant.getState()) ? "TRUE" : "FALSE" ));
				res.setProperty( "reentranceDelay", reentranceDelay.getText() );
				res.setProperty( "retrieve", ((retrieve.getState()) ? "TRUE" : "FALSE" ));
				res.setProperty( "ignoreCase", ((ignoreCase.getState()) ? "TRUE" : "FALSE" ));
				res.setProperty( "retrieve.destinationFolder", retrieveoptions.destinationFolder.getText() );
				res.setProperty( "retrieve.fileTypes", retrieveoptions.retrieveFiles.getText() );
				res.setProperty( "mode", mode.getSelectedItem() );

				String s = "html only";
				switch( retrieveoptions.retrieveMode.getSelectedIndex() ) {
					case 0: s = "html only"; break;
					case 1: s = "all"; break;
					case 2: s = "user defined"; break;
				}
				res.setProperty( "retrieve.mode", s );

				thread = new Thread( this );
				thread.start();
			}
		}

		if( cmd.equals( "cancel" )) {
			// This relies on the worker started by start, since thread stays null until then.
			thread.stop();
			thread = null;

			System.out.println( res.getString( "parsingCanceled" ));
			dispose();
			System.exit( 0 );
		}

		if( cmd.equals( "close" )) {
			dispose();
			System.exit( 0 );
		}

		if( cmd.equals( "help" )) {
			Help help = new Help( this, res.getString( "relHelpURL" ));
			help.toFront();
			help.show();
		}
	}

	/**
	 * Opens the Applet.zip resource next to this class and extracts it into destDir, with
	 * ExportObserver printing the progress. An IOException becomes a RuntimeException, which the
	 * catch in startParsing turns into error.log and an exit.
	 */
	public void unpackViewer() throws RuntimeException {
		URL url = getClass().getResource( "Applet.zip" );

		try {
			InputStream in = url.openStream();

			ZipStreamExport zse = new ZipStreamExport( in, destDir, new ExportObserver( this ));
			zse.run();
		} catch( IOException ioe ) {
			throw new RuntimeException( "unable to catch " + url.toString() );
		}
	}

	/**
	 * Worker thread body. On success the window content is replaced by a donePanel showing the
	 * summary from startParsing. A ParseException message goes to the progress panel instead.
	 */
	public void run() {
		try {
			done = new donePanel( this, startParsing() );
			removeAll();
			setLayout( new BorderLayout() );
			add( "Center", done );
			validate();
			System.setOut( originalOut );
		} catch( ParseException pe ) {
			messager.setMessage( pe.getMessage() );
		}
	}
}
