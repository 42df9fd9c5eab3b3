/*
 * Gathers a frame's resources: images through ImageBundle, language strings from a "strings"
 * bundle in the owner's package, and window geometry plus other settings from a properties file
 * named after the owner's simple class name under java.home. The constructor loads all three and
 * sets the frame's bounds. save writes the current bounds and properties back to that same file,
 * and nothing is stored until it is called.
 */
package com.lanrizo.util.res;

import com.lanrizo.debug.Debug;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

// Loading and saving of a few properties:)
// (also a resourcebundle for images and strings).

public class Resources
{
  Properties properties = new Properties();
  ImageBundle images;
  ResourceBundle strings;
  String propertyFile;
  Frame owner;
  
  public String getProperty(String Name)
  {
    return properties.getProperty(Name);
  }
  
  public String getProperty(String Name, String stdValue)
  {
    return properties.getProperty(Name, stdValue);
  }
  
  public void setProperty(String key, String value)
  {
    properties.put(key, value);
  }
  
  public Resources(Frame _owner)
  {
    owner = _owner;
    
    // class names and objects for images and resourcebundle
     Class ownerClass = owner.getClass();
     String ownerName = ownerClass.getName();
 
     // loading images
     images = new ImageBundle(owner, ownerClass, "images");
     // Blocks until every tracked image has finished loading or failed; an interrupt is only
     // logged.
     try { images.waitForAll(); } catch(InterruptedException e) { Debug.Info(e.getMessage()); }
		
     String path = "";
     int dotIndex = ownerName.lastIndexOf('.');
     if (dotIndex != -1) 
     {
       // run in package
       path = ownerName.substring(0, dotIndex);
       // change . into /
       path = path.replace('.', '/');
       // For com.lanrizo.App the path is "com/lanrizo/", giving bundle "com/lanrizo/strings";
       // without a package it is "strings".
       path = path + '/';
     }
		
     // loading strings 
     try 
     {
       strings = ResourceBundle.getBundle(path + "strings");
     } 
     catch(MissingResourceException e) 
     {
       Debug.Info(e.getMessage());		
     }
		
     dotIndex = ownerName.lastIndexOf(".");
     if (dotIndex != -1) ownerName = ownerName.substring(dotIndex+1,ownerName.length());
     // For com.lanrizo.App this is <java.home>/App.properties, the same file save later writes.
     propertyFile = System.getProperty("java.home") + File.separator + ownerName + ".properties";

     // loading properties for geometry & miscellaneous
    try 
    {
      properties.load(new FileInputStream(propertyFile));
    }
    catch (IOException ioe)
    {
      // A missing or unreadable file is not fatal: the finally block falls back to the defaults.
      System.err.println("Unable to load "+propertyFile+"\n"+
                         "Create "+propertyFile+" on terminating.");
    }
    finally
    {
      // set the window in the position it had ...
      int x       = new Integer(properties.getProperty("window.x","20")).intValue();
      int y       = new Integer(properties.getProperty("window.y","20")).intValue();
      int width   = new Integer(properties.getProperty("window.width","610")).intValue();
      int height  = new Integer(properties.getProperty("window.height","440")).intValue();
      // Missing keys give bounds 20,20 with size 610x440; a non-numeric stored value throws
      // NumberFormatException out of the constructor.
      owner.setBounds(x,y,width,height);
    }
  }

  // get language depending strings
  public String getString(String key) 
  {
    // strings is null when the bundle could not be found, so callers get the placeholder instead
    // of an exception.
    if (strings != null)
      return strings.getString(key);
    else
      return "not loaded";
  }

  public void save()
  {
    try
    {
      Rectangle rect = owner.getBounds();
      properties.put("window.x",        Integer.toString(rect.x));
      properties.put("window.y",        Integer.toString(rect.y));
      properties.put("window.width",    Integer.toString(rect.width));
      properties.put("window.height",   Integer.toString(rect.height));
    
      // And all other saved property items...
    
      properties.save(new FileOutputStream(propertyFile), propertyFile+
        "\n#DO NOT MAKE CHANGES BY HAND, THIS FILE IS MACHINE GENERATED !");
    }
    catch (IOException ioe)
    {
      Debug.showStatus("unable to save "+propertyFile);
    }
  }

  // Get an image from the bundle
  public Image getImage(String name) {
    return images.get(name);
  }	
}
