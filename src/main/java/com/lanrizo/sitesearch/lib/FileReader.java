package com.lanrizo.sitesearch.lib;

import com.lanrizo.sitesearch.parser.LinkEntry;
import com.lanrizo.sitesearch.parser.SiteEntry;
import com.lanrizo.sitesearch.parser.TitleEntry;
import com.lanrizo.util.huffman.DeCompressorInputStream;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Loads the search data files named relative to codeBase into the shared Util tables. All methods
 * are synchronized on the class because they share readBuffer.
 */
public class FileReader
{
  private static final int BUF_SIZE = 2024;
  
  private static byte[] readBuffer = new byte[BUF_SIZE+1];
  
  
  /**
   * Expects two ints (width, height) followed by width*height int colours, row by row. Each pixel
   * is drawn as a one-point line. Returns null if reading fails before the image exists, or a
   * partly drawn image if it fails later.
   */
  public static synchronized Image readDecompressedImage(String name, URL codeBase, Component target)
  {   int width, height, x, y;
      DataInputStream dis;
      Image result = null;
      
      try
      {
        dis = new DataInputStream(new BufferedInputStream(new URL(codeBase, name).openStream(), 1024));
        
        width = dis.readInt();
        height = dis.readInt();
        
        result = target.createImage(width,height);
        
        Graphics g = result.getGraphics();
        
        for(y=0;y<height;y++)
          for(x=0;x<width;x++)
           {
            g.setColor(new Color(dis.readInt()));            
            g.drawLine(x,y,x,y);
           }
         
        dis.close();
        return result;
      }
      catch(IOException ioe) {System.out.println(ioe);}
      return result;
  }
  
  
  /**
   * Reads the header, a 2-byte site count, then per site a 2-byte reference count and that
   * many 2-byte references. The LinkEntry at index i in Util.map belongs to site i. Returns the
   * version, or 0 if the file cannot be opened.
   */
  public static synchronized int readMap(URL codeBase)
  {
     int pv = 0;
     
     try
     {
       
       Util.map = new Vector();
       
       long curTime = System.currentTimeMillis();
       
       InputStream is = new DeCompressorInputStream(new URL(codeBase, "map.sit").openStream());
       pv = is.read();
       System.out.println("Map-file version: "+pv);
       readEncoding(is);
       
       int high = is.read(), low = is.read();
       // High byte first: bytes 0x01 0x2C give 300.
       int siteCount = (high<<8) + low;
       
       for(int i=0;i<siteCount;i++)
        {
          high = is.read(); low = is.read();
          int refCount = (high<<8) + low;
          
          LinkEntry le = new LinkEntry(i);
          
          for(int rc=0;rc<refCount;rc++)
           {
            high = is.read(); low = is.read();
            le.references.addElement(new Integer((high<<8) + low));
           }
           
          Util.map.addElement(le);
        } 
       is.close();
       
       long actTime = System.currentTimeMillis();
       System.out.println("Map read in "+(actTime-curTime)+" ms.");
   
     }
     catch(IOException e) {System.out.println(e.toString());}
   
     return pv;
  }
  
  
  
  
  /**
   * Only Util.TABLES_VERSION is accepted. Any other version throws an unchecked exception that
   * this catch does not handle. After the header come the initial directory, a 2-byte site count
   * and the site names, then a 2-byte title count and the title blocks.
   */
  public static synchronized int readTitles(URL codeBase)
  {
     // Entries are appended to the existing tables. Site indices match positions in sitesTable
     // only if it starts empty.
     Vector st = Util.sitesTable, tt = Util.indexTable;  
     int pv = 0;
     
     try
     {
       long curTime = System.currentTimeMillis();
       
       InputStream is = new DeCompressorInputStream(new URL(codeBase, "index.sit").openStream());
       
       pv = is.read();
       
       if(pv != Util.TABLES_VERSION)
         throw new NullPointerException("File index.sit is of older version. Please rebuild.");
      
       System.out.println("Index-file version: "+pv);
       boolean wide = readEncoding(is);
       
       Util.initialDir = fileReadString(is, false);
       
       // Static references are switched on only for http/ftp roots, and only when
       // dontAlterUseStRefs is not set.
       if((Util.initialDir.startsWith("http:") || Util.initialDir.startsWith("ftp:")) && !Util.dontAlterUseStRefs)
       	 Util.useStaticReferences = true;
                     
       int count = (is.read()<<8) + is.read();
       
       for(int ind=0;ind<count;ind++)
        {  
          SiteEntry se = new SiteEntry();
          se.name = fileReadString(is, false);
          se.index = ind;
          st.addElement(se);
        }
        
       long actTime = System.currentTimeMillis();
       System.out.println("Sites read in "+(actTime-curTime)+" ms.");
       
       curTime = System.currentTimeMillis();
       
       // Each title is followed by its 2-byte site values, ended by 0.
       count = (is.read()<<8) + is.read();
       
       for(int ti=0;ti<count;ti++)
        {  
          String t = fileReadString(is, wide); int erg;
          
          TitleEntry te = new TitleEntry();
          te.name = t;
          tt.addElement(te);
          
          boolean end = false; int high, low;
          
          while(!end)
           {
             high = is.read();
             low = is.read();
             if(low == -1) break;
             // Values are stored plus one so that 0 can end the list: bytes 0x00 0x05 give site 4.
             erg = (high<<8) + low - 1;
             
             if(erg == -1) end = true;
             else
               te.sites.addElement(new Integer(erg));
           }
        }
            
       is.close();
       
       actTime = System.currentTimeMillis();
       System.out.println("Titles read in "+(actTime-curTime)+" ms.");
    }
    catch(IOException e) {System.out.println(e.toString());}
   
    return pv;
  }
  
  
  /**
   * Reads the header, a 2-byte key count, and keys in keyword form. All remaining bytes are
   * returned as key data in 512-char blocks.
   */
  public static synchronized StringBuffer readKeys(URL codeBase)
  {
     Vector keys = Util.keyWords;
     StringBuffer datum = new StringBuffer(30000);
     int pv = -1;
     
     try
     {      
       long curTime = System.currentTimeMillis();
       
       InputStream is = new DeCompressorInputStream(new URL(codeBase, "keywords.sit").openStream());
       pv = is.read();
       System.out.println("Keyword-file version: "+pv);
       boolean wide = readEncoding(is);
       
       int khigh=is.read(), klow=is.read(), keyCount = (khigh<<8)+klow;
       System.out.println("Key-count: "+keyCount);
       
       int bufferedBytes = 0, offset = 0, l=0;
       
       for(l=0;l<keyCount;l++)
         keys.addElement(fileReadString(is, wide));
        
       long actTime = System.currentTimeMillis();
       System.out.println("Keywords read in "+(actTime-curTime)+" ms.");
      
       boolean end = false;
       curTime = System.currentTimeMillis();
       
       int v;
       char values[] = new char[512];
       
       while(!end)
        {
          for(v=0;v<512;v++)
           {
            while(bufferedBytes == 0)
             {
              if((bufferedBytes = is.read(readBuffer,0,BUF_SIZE)) == -1) end = true;
              offset = 0;
             }
          
            values[v] = (char)readBuffer[offset++];
           
            bufferedBytes--;
            if(((byte)values[v]) < 0) values[v] = (char)(256 + values[v]);           
           }
          
          datum.append(values);
        }
        
       actTime = System.currentTimeMillis();
       
       // l equals keyCount here.
       System.out.println(l+" key-data-blocks read in "+(actTime-curTime)+" ms.");
      
       is.close();
    }
    catch(IOException e) {System.out.println(e.toString());}
  
     return datum;
  }
  
  
  /**
   * One length byte (0–255), then that many chars: one byte each (0–255), or two bytes each, high
   * byte first, when wide (a keyword-form string written with an encoding). End of stream returns
   * "".
   */
  private static synchronized String fileReadString(InputStream is, boolean wide) throws IOException
  {
    int len = is.read(), readed, l, pos = 0, width = wide ? 2 : 1;
        
    if(len > -1)
     {
      char erg[] = new char[len];
      len *= width;
            
      // Loops because one read may deliver only part of the string.
      while(len > 0)
       {
        readed = is.read(readBuffer,0,len);
        
        for(l=0;l<readed;l++, pos++)
          erg[pos/width] = (char)((erg[pos/width]<<8) + (readBuffer[l] & 0xFF));
        
        len -= readed;
       } 
      return new String(erg);
     }
   else
     return "";
  }

  /**
   * Reads the rest of the header that each .sit file starts with after its version: the
   * sortSubNumerical byte and the encoding byte, 1 when the encoding's name follows. Returns
   * whether keyword-form strings hold two bytes a char.
   */
  private static boolean readEncoding(InputStream is) throws IOException
  {
    is.read();
    if(is.read() != 1) return false;
    fileReadString(is, false);
    return true;
  }
  
  
}
