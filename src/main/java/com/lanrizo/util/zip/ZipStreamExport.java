/*
 * Unpacks every file entry of a zip stream into a target folder, making parent folders as needed.
 * Entries whose resolved path would fall outside that folder are skipped. The constructor reports
 * the preparing phase and wraps the stream. run() reports the export phase, names each file before
 * it is written, closes the stream and then calls Done. Folder entries are not written; folders
 * come only from the names of file entries.
 */
package com.lanrizo.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipStreamExport implements Runnable {
   protected String path;
   ZipInputStream zis = null;
   ZipStreamExportHandler messager;

   /**
    * Reports to the handler argument before the field is set. The stream is read only when run()
    * is called.
    */
   public ZipStreamExport(InputStream is, String path_, ZipStreamExportHandler messager) {
      messager.setDescription(ZipStreamExportHandler.PREPARING_EXPORTLIST);
      zis = new ZipInputStream(is);
      path = path_;
      this.messager = messager;
   }

   public void run() {
      ZipEntry entry = null;
      messager.setDescription(ZipStreamExportHandler.EXPORT_ZIPENTRIES);
      byte[] data = new byte[2048];
      try {
         while ((entry = zis.getNextEntry()) != null) {
            if (!entry.isDirectory()) {
               String name = entry.getName();
               //Eintraege ausserhalb des Zielverzeichnisses ueberspringen
               String base = new File(path).getCanonicalPath();
               if (!base.endsWith(File.separator))
                  base += File.separator;
               // An entry such as "../x" resolves above the base and is skipped.
               if (!new File(path+File.separator+name.replace('/',File.separatorChar)).getCanonicalPath().startsWith(base))
                  continue;
               //Mache die Directories
               int end = name.lastIndexOf('/');
               // For "a/b/c.txt", end points at the last '/', so the folder path+"/a/b" is created
               // first.
               if (end!=-1) {
                  String directory = path+File.separator+name.substring(0,end).replace('/',File.separatorChar);
                  File dir = new File(directory);
                  if (!dir.exists())
                     dir.mkdirs();
               }

               String path_ = path+File.separator+name.replace('/',File.separatorChar);
               messager.setTempDescription(path_);
               FileOutputStream out = null;
               try {
                  out = new FileOutputStream(path_);
                  int count;
                  // ZipInputStream returns -1 at the end of the current entry, so this loop copies
                  // one entry only.
                  while ((count = zis.read(data,0,data.length))>-1) {
                     out.write(data,0,count);
                  }
                  out.close();
               } catch (Exception exc) {
                  System.err.println(exc.getMessage());
                  exc.printStackTrace(System.err);
               } finally {
                  try {
                     if (out != null)
                        out.close();
                  } catch (IOException e) {  }
               }



            }
         }
      } catch (Exception exc) {
         System.err.println(exc.getMessage());
         exc.printStackTrace(System.err);
      } finally {
         try {
            zis.close();
         } catch (IOException e) {  }
      }
      messager.Done();
   }
}
