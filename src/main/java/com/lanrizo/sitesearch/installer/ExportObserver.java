/*
 * Prints the progress of a zip extraction to standard output. Each export phase and each extracted
 * file is mapped to a localized string from the app's resources, and a '#' in those strings
 * becomes a line break.
 */
package com.lanrizo.sitesearch.installer;

import com.lanrizo.app.App;
import com.lanrizo.util.zip.ZipStreamExportHandler;

import java.text.MessageFormat;

class ExportObserver implements ZipStreamExportHandler {
	App app;
	public ExportObserver( App parent ) {
		app = parent;
	}
	public void setDescription( int what ) {
		switch( what ) {
			case PREPARING_EXPORTLIST: System.out.println( app.res.getString( "unpack_prepare" )); break;
			case EXPORT_ZIPENTRIES: System.out.println( (app.res.getString( "unpack_export" )).replace( '#', '\n' )); break;
		}
	}
	public void Done() {
		System.out.println( app.res.getString( "unpack_done" ));
	}
	public void setTempDescription( String name ) {
		// The entry name is filled in as the first MessageFormat argument of unpack_file.
		System.out.println( MessageFormat.format(app.res.getString( "unpack_file" ), new String[] { name } ).replace( '#', '\n' ) );
	}
}
