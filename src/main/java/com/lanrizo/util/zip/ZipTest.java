/*
 * Tests a zip archive by reading all of it. First it collects the file entries listed in the
 * archive's central directory, by name. Then it reads every entry in order with ZipInputStream,
 * which decompresses the data and checks its CRC, and counts each entry whose read throws. One
 * report per entry and a closing summary go to ZipTestHandler.setEntryReport, followed by Done. A
 * missing or empty file (length 0) only calls Done.
 */
package com.lanrizo.util.zip;

import com.lanrizo.debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipTest implements Runnable {
   Vector Files = new Vector();
   protected String ZipFilename;
   protected ZipTestHandler messager = new Messager();

   public ZipTest() {

   }

   public void setZipFilename(String filename) { ZipFilename = filename; }

   public void setZipTestHandler(ZipTestHandler handler) { messager=handler; }


   public void run() {
      File zip = new File(ZipFilename);
      ZipFile zipFile = null;

      // Length is 0 both for a missing file and for an empty one.
      if (zip.length()==0) {
         messager.Done();
         return;
      }

      Hashtable original = new Hashtable();

      messager.setDescription(ZipTestHandler.PREPARE_TESTING);
      try {
         zipFile = new ZipFile(zip);
         Enumeration entries = zipFile.entries();
         while (entries.hasMoreElements()) {
            ZipEntry element = (ZipEntry)entries.nextElement();
            if (!element.isDirectory())
               original.put(element.getName(),element);
         }
         // Only the table is needed from here on, so the ZipFile is closed before the archive is
         // read again as a stream.
         zipFile.close();
      } catch (ZipException zexc) { Debug.Info("run().zipexception: " + zexc.getMessage()); zexc.printStackTrace(System.out);
                                    // Without its central directory the archive is reported bad as a whole.
                                    messager.setEntryReport("File "+ZipFilename+" has 1 error(s). It",true);
                                    messager.Done();
                                    return;
                                  }
        catch (IOException ioexc) { Debug.Info("run().ioexception: " + ioexc.getMessage());  ioexc.printStackTrace(System.out);
                                    try { if (zipFile != null) zipFile.close(); } catch (IOException e) { Debug.Info(e.getMessage()); };
                                    return;
                                   }

      messager.setDescription(ZipTestHandler.TESTING_ENTRIES);
      // One progress step for each file entry in the central directory.
      messager.setMaxProgress(original.size());
      int totalProgress=0;

      byte[] data = new byte[8192];
      ZipInputStream in=null;

      try { in = new ZipInputStream(new FileInputStream(zip)); } catch (IOException e) { Debug.Info(e.getMessage()); messager.Done(); }
      ZipEntry entry=null;
      int count;
      int totalCount=0;
      int badcount=0;
      try {
         // Local headers are read in file order, which need not match the table order.
         while ((entry = in.getNextEntry())!=null) {
            if (!entry.isDirectory()) {
               boolean bad=false;
               totalCount=0;

               try {
                  // The central-directory entry replaces the streamed one, because a streamed
                  // entry can report size -1 until its data has been read.
                  entry = (ZipEntry)original.get(entry.getName());
                  messager.setMaxTempProgress((int)entry.getSize());

                  messager.setTempDescription(entry.getName());

                  // Reading to the end decompresses the whole entry, and a CRC mismatch raises
                  // ZipException, which marks the entry bad.
                  while ((count=in.read(data))!=-1) {
                     totalCount+=count;
                     messager.setTempProgress(totalCount);
                  }
                  // Progress counts only entries that were read to the end without error.
                  messager.setProgress(++totalProgress);
               } catch (ZipException e) {
                  bad = true;
               } catch (IOException e) {
                  bad = true;
                  Debug.Info("read: "+Integer.toString(totalCount)+" from "+entry.getName());
                  e.printStackTrace(Debug.stream);
               }

               // Example report: "a.txt, 1200 bytes", with bad true if reading it threw.
               messager.setEntryReport(entry.getName()+", "+Long.toString(entry.getSize())+" bytes",bad);
               if (bad) badcount++;
            }


            try {
               // Skips whatever is left of the entry, so the next getNextEntry starts at the
               // following header.
               in.closeEntry();
            } catch (IOException e) { Debug.Info(e.getMessage()); e.printStackTrace(Debug.stream); }
         }
      } catch (IOException e) { Debug.Info(e.getMessage()); e.printStackTrace(Debug.stream); }

      if (in != null){
         try {
            in.close();
         } catch (IOException e) { e.printStackTrace(Debug.stream); }
      }

      // With 2 failed entries the summary reads "File x.zip has 2 error(s). It", flagged bad.
      if (badcount==0) messager.setEntryReport("File "+ZipFilename,false);
      else messager.setEntryReport("File "+ZipFilename+" has "+Integer.toString(badcount)+" error(s). It",true);

      messager.Done();
   }


   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("ZipDelete settings __________");
      sb.append("\nZipFilename: "+ZipFilename);
      return sb.toString();
   }

   /**
    * Default handler whose methods all do nothing, used when no handler has been set.
    */
   class Messager implements ZipTestHandler {
      public void setDescription(int action) {  }

      public void setMaxProgress(int size) {  }

      public void setProgress(int progress) {  }

      public void setEntryReport(String report, boolean bad) {  }

      public void setTempDescription(String description) {  }

      public void setMaxTempProgress(int size) {  }

      public void setTempProgress(int progress) {  }

      public void Done() {  }
   }
}
