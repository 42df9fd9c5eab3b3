package com.lanrizo.sitesearch.lib;

import com.lanrizo.sitesearch.parser.LinkEntry;
import com.lanrizo.sitesearch.parser.SiteEntry;
import com.lanrizo.sitesearch.parser.TitleEntry;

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
  {   int l1, l2, x, y;
      DataInputStream dis;
      Image result = null;
      
      try
      {
        dis = new DataInputStream(new BufferedInputStream(new URL(codeBase, name).openStream(), 1024));
        
        l1 = dis.readInt();
        l2 = dis.readInt();
        
        result = target.createImage(l1,l2);
        
        Graphics g = result.getGraphics();
        
        for(y=0;y<l2;y++)
          for(x=0;x<l1;x++)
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
   * Reads a 1-byte version, a 2-byte site count, then per site a 2-byte reference count and that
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
       
       InputStream is = new URL(codeBase, "map.sit").openStream();
       pv = is.read();
       System.out.println("Map-file version: "+pv);
       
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
   * Only version 6 is accepted. Any other version throws an unchecked exception that this catch
   * does not handle. After the version come the initial directory, the site names ending with an
   * empty string, and then the title blocks.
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
       
       InputStream is = new URL(codeBase, "index.sit").openStream();
       
       pv = is.read();
       
       if(pv != 6)
         throw new NullPointerException("File index.sit is of older version. Please rebuild.");
      
       System.out.println("Index-file version: "+pv);
       
       Util.initialDir = fileReadString(is);
       
       // Static references are switched on only for http/ftp roots, and only when
       // dontAlterUseStRefs is not set.
       if((Util.initialDir.startsWith("http:") || Util.initialDir.startsWith("ftp:")) && !Util.dontAlterUseStRefs)
       	 Util.useStaticReferences = true;
                     
       boolean end = false; String s;
       int ind = 0;
       
       while(!end)
        {  
          s = fileReadString(is);
          
          SiteEntry se = new SiteEntry();
          se.name = s;
          // The terminating empty name also uses up an index, but it is never added.
          se.index = ind++;
          
          if(s.equals(""))                        
            end = true;          
          else
            st.addElement(se);
        }
        
       end = false;
       long actTime = System.currentTimeMillis();
       System.out.println("Sites read in "+(actTime-curTime)+" ms.");
       
       curTime = System.currentTimeMillis();
       
       // Each title is followed by its 2-byte site values. Only an end of stream at a pair
       // boundary ends the loop.
       while(!end)
        {  
          String t = fileReadString(is); int erg;
          
          TitleEntry te = new TitleEntry();
          te.name = t;
          tt.addElement(te);
          
          boolean end2 = false; int high, low;
          
          while(!end2)
           {
             high = is.read();
             if(high == -1) {end = true; break;}             
             low = is.read();
             if(low == -1) {end = true; break;}             
             // Values are stored plus one so that 0 can end the list: bytes 0x00 0x05 give site 4.
             erg = (high<<8) + low - 1;
             
             if(erg == -1) end2 = true;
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
   * Reads a version byte, a 2-byte key count, and keys as 1-byte-length strings. All remaining
   * bytes are returned as key data in 512-char blocks.
   */
  public static synchronized StringBuffer readKeys(URL codeBase)
  {
     Vector keys = Util.keyWords;
     StringBuffer datum = new StringBuffer(30000);
     int pv = -1;
     
     try
     {      
       long curTime = System.currentTimeMillis();
       
       InputStream is = new URL(codeBase, "keywords.sit").openStream();
       pv = is.read();
       System.out.println("Keyword-file version: "+pv);
       
       int khigh=is.read(), klow=is.read(), keyCount = (khigh<<8)+klow;
       System.out.println("Key-count: "+keyCount);
       
       int bufferedBytes = 0, offset = 0, l=0, l2=0, len=0;
       
       for(l=0;l<keyCount;l++)
        {
         // read may return fewer bytes than asked, so the buffer is refilled whenever it is
         // drained.
         while(bufferedBytes == 0)
          {
           bufferedBytes = is.read(readBuffer,0,BUF_SIZE);
           offset = 0;
          }

         len = readBuffer[offset++];
         bufferedBytes--;
         
         char tmp[] = new char[len];
          
         for(l2=0;l2<len;l2++)
          {
           while(bufferedBytes == 0)
            {
             bufferedBytes = is.read(readBuffer,0,BUF_SIZE);
             offset = 0;
            }
          
           tmp[l2] = (char)readBuffer[offset++];
           // Bytes are signed. Byte 0xE4 becomes char 0xFFE4, and adding 256 wraps it to 0xE4, so
           // chars stay in 0–255.
           if(((byte)tmp[l2]) < 0) tmp[l2] = (char)(256 + tmp[l2]);           
           bufferedBytes--;
          }
         keys.addElement(String.valueOf(tmp));
        }
        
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
   * One length byte (0–255), then that many bytes as chars 0–255. Both end of stream and a zero
   * length return "", and readTitles relies on "" as its terminator.
   */
  private static synchronized String fileReadString(InputStream is) throws IOException
  {
    int len = is.read(), readed, l, pos = 0;
        
    if(len > -1)
     {
      char erg[] = new char[len];
            
      // Loops because one read may deliver only part of the string.
      while(len > 0)
       {
        readed = is.read(readBuffer,0,len);
        
        for(l=0;l<readed;l++)
         {
          if(readBuffer[l] < 0)
              erg[pos++] = (char)(256 + readBuffer[l]);
          else
              erg[pos++] = (char)readBuffer[l];
         }
        
        len -= readed;
       } 
      return new String(erg);
     }
   else
     return "";
  }
  
  
}
