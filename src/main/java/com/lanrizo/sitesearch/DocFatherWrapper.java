package com.lanrizo.sitesearch;

import java.applet.AppletContext;
import java.awt.Image;
import java.net.URL;

/**
 * Dieses Interface erlaubt uns, kleine Teile aus der Applet-Klasse
 * "Applet" auszuwählen, die wir benötigen.
 */
public interface DocFatherWrapper {

  public String getParameter(String name);

  public AppletContext getAppletContext();

  public URL getCodeBase();

  public URL getDocumentBase();

  public Image getImage(URL url, String imgName);
}
