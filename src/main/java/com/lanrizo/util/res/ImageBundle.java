/*
 * Loads every image listed in a properties bundle found beside the owner class, registers each
 * with this MediaTracker under its own ID so a caller can wait on them all, and keeps them by
 * bundle key for get. All loading happens in the constructor, and a key that was never reached has
 * no image.
 */
package com.lanrizo.util.res;

import com.lanrizo.debug.Debug;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ImageBundle extends MediaTracker
{
  private Hashtable hashtable = new Hashtable();
  
  // Returns the image stored under the name
  // it was requested with.
  public Image get(String name) {
    return (Image)hashtable.get(name);
  }
  
  public ImageBundle(Frame frame, Class ownerClass, String imagePropertyFile)
	throws MissingResourceException
  {
    super(frame);
    
    frame.getToolkit();
    Toolkit tk = Toolkit.getDefaultToolkit();
    ResourceBundle imageNames = null;
    String resourceName  = ownerClass.getName();
    // For owner com.lanrizo.App and file "images" this builds "com/lanrizo/images"; a class
    // without a package uses the file name alone.
    int j = resourceName.lastIndexOf('.');

    if  ( j != -1 ) 
    {
      // remove classname from the resourcename
      resourceName = resourceName.substring(0, j);

      //change . into /
      resourceName = resourceName.replace('.', '/');
      
      //adding name for property file		
      resourceName = resourceName + '/' + imagePropertyFile; 
     }
     else
     { 
       // run without package specifier
       resourceName = imagePropertyFile;
     }
     
     // Each image gets its own tracker ID, counting up from 0.
     int index = 0;
     // store images for later use
     String name = null;		
     try 
     {
       imageNames = ResourceBundle.getBundle(resourceName);		
       for(Enumeration e =  imageNames.getKeys();e.hasMoreElements();)
       {
         name = (String)e.nextElement();
         Image img = tk.getImage(ownerClass.getResource(imageNames.getString(name)));			 		  
         addImage(img, index++);
         hashtable.put(name, img);
       }
     } 
     catch(MissingResourceException e) 
     {
       // name still holds the key being processed, or null if the bundle itself was missing;
       // images added before the failure stay available.
       System.err.println("Error loading resource " + name);
       Debug.Info(e.getMessage());
     }
     catch(NullPointerException e) 
     {
       System.err.println("Error loading resource " + name);
       Debug.Info(e.getMessage());
     }
   }		
}
