package com.lanrizo.util;

import com.lanrizo.debug.Debug;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Lädt alle Bilder aus dem Imageprop-PropertyFile
 */
public class ImageBundle
    extends MediaTracker {
  private Hashtable hashtable = new Hashtable();

  /**
   * Loads every image listed in the property bundle in c's package; each value is a resource path
   * resolved by c.getResource.
   */
  public ImageBundle(Frame frame, Class c, String imagePropertyFile) throws
      MissingResourceException {

    super(frame);
    Toolkit tk = frame.getToolkit(); // Man kann auch das Defaulttoolkit
    // anfordern: das ist unwesentlich
    tk = Toolkit.getDefaultToolkit();

    ResourceBundle imageNames = null;

    String resourceName = c.getName();
    // Aktuelles Package ermitteln
    int i = resourceName.lastIndexOf('.');
    // Turns the package into a path: class a.b.C with file img gives a/b/img.
    if (i != -1) {
      resourceName = resourceName.substring(0, i);
      resourceName = resourceName.replace('.', '/');
      resourceName = resourceName + '/' + imagePropertyFile;
    }
    else {
      // Class in the default package: the file name alone.
      resourceName = imagePropertyFile;
    }

    String name = null;
    try {
      // A failure ends the loop; images added before it stay, the rest are skipped and the object
      // is still built.
      imageNames = ResourceBundle.getBundle(resourceName);
      int imageIndex = 0;
      Enumeration e = imageNames.getKeys();

      while (e.hasMoreElements()) {
        // Bild laden, zum Mediatracker hinzufügen und in HashTable
        // speichern
        name = (String) e.nextElement();
        Image img = tk.getImage(c.getResource(imageNames.getString(name)));
        // Tracker ids count up from 0 in key order; nothing here waits for loading.
        addImage(img, imageIndex++);
        hashtable.put(name, img);
      }
    }
    catch (MissingResourceException e) {
      System.err.println("Error loading resource " + name);
      Debug.Info(e.getMessage());
    }
    // Fehler, wenn getResource ein "null" returned" - wie im
    // Property-File der Bezeichner mit Bindestricht !
    catch (NullPointerException e) {
      System.err.println("Error loading resource " + name);
      Debug.Info(e.getMessage());
    }
  }

  /**
   * Gibt das Image mit dem Key 'name' zurück.
   */
  public Image get(String name) {
    // null for an unknown key or one skipped after an error.
    return (Image) hashtable.get(name);
  }
}
