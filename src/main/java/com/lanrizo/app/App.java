/*
 * Runs the main window, a Frame that keeps the command-line arguments and a Resources object built
 * with the window itself. It also adds the program's protocol handler package to the
 * java.protocol.handler.pkgs system property, so URL can find those handlers. Closing the window
 * disposes it, and dispose saves the resources before releasing the frame.
 */
package com.lanrizo.app;

import com.lanrizo.util.res.Resources;

import java.awt.Frame;
import java.awt.event.WindowEvent;

public class App extends Frame {

    public Resources res;

    public String[] args;

    public App(String[] arguments) {
        args = arguments;
        setTitle(getClass().getName());
        res = new Resources(this);
        enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);

        String pkg = System.getProperty("java.protocol.handler.pkgs");
        // The package is already listed, so adding it again would only repeat the entry.
        if ((pkg != null) && (pkg.indexOf("com.lanrizo.net.www.protocol") != -1)) {
            return;
        }

        if (pkg == null){
            pkg = "com.lanrizo.net.www.protocol";
        }
        else{
            pkg = pkg + "|com.lanrizo.net.www.protocol";
        }
        System.getProperties().put( "java.protocol.handler.pkgs", pkg );
    }

    public void processWindowEvent(WindowEvent evt) {
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        }
    }

    public static void main(String[] args) {
        new App(args).show();
    }

    public void dispose() {
        res.save();
        super.dispose();
    }
}
