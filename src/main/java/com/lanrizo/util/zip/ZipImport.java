/*
 * Rewrites a zip archive so that it holds its kept entries plus files chosen from disk, following
 * one of four action modes. run() first loads the archive's file entries into original, keyed by
 * lower-cased name. It then walks each path in Files through addNewFile, which filters with a
 * WildCard built from fileMask and fills newFiles (entry name to File) and hashNames (lower-cased
 * name to entry name), removing from original every entry a disk file replaces. Kept entries and
 * then new files are written to a temporary file beside the archive, which finally takes the
 * archive's place. Settings must be set before run(); phases and progress go to the
 * ZipImportHandler.
 */
package com.lanrizo.util.zip;

import com.lanrizo.debug.Debug;
import com.lanrizo.os.OS;
import com.lanrizo.util.WildCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/*      <H1>ZipImport</H1>

        - Fortschrittsanzeige wurde über den ZipImportHandler angebunden
        - Dateifilter

 */
public class ZipImport implements Runnable {
   /**
    * Equal to the ZipEntry constants, so the chosen value can be passed straight to
    * ZipOutputStream.setMethod.
    */
   public static final int
      METHOD_DEFLATED = ZipEntry.DEFLATED,
      METHOD_STORED = ZipEntry.STORED;


   /**
    * Codes 0 to 3, which setAction checks as a range; addNewFile's switch decides which disk files
    * go into newFiles for each code.
    */
   public static final int
      ACTION_IMPORT_AND_REPLACE = 0,
      ACTION_FRESHEN_ARCHIVE = 1,
      ACTION_MOVE = 2,
      ACTION_UPDATE_AND_ADD = 3;

   /**
    * Decides how addNewFile turns a file's absolute path into an entry name; see the worked cases
    * at its switch.
    */
   public static final int
      FILENAME_NORMALHANDLING = 0,
      FILENAME_SAVEEXTRAFOLDERINFO = 1,
      FILENAME_STRIPFILENAME = 2;

   /**
    * Compression level 0 to 9, handed to ZipOutputStream.setLevel in run().
    */
   int
      compression = 7,
      action = ACTION_IMPORT_AND_REPLACE,
      method = METHOD_DEFLATED,
      filenameHandling=FILENAME_NORMALHANDLING;

   /**
    * When false, only the folders named directly in Files are listed; folders found inside them
    * are not entered.
    */
   boolean
      recurseSubFolders = true;

   /**
    * Turned into the WildCard filter at the start of run(), so a change made after run() has
    * started has no effect.
    */
   String
      fileMask = "*";

	/**
	 * Each element's toString() is taken as a path to a file or folder to import.
	 */
	Vector
		Files = new Vector();

   /**
    * All keyed by lower-cased entry name except newFiles, which keeps the name's case because its
    * keys become the new entry names.
    */
   private Hashtable
      newFiles = new Hashtable(),
       original = new Hashtable(),
       hashNames = new Hashtable();

   /**
    * Built from fileMask in run() and used by addNewFile to filter folder listings.
    */
   private WildCard wildcard;
   private String ZipFilename;
   /**
    * Defaults to the do-nothing Messager, so run() works with no handler set.
    */
   private ZipImportHandler messager = new Messager();

   public void setZipImportHandler(ZipImportHandler handler) { messager=handler;  }

   public ZipImport() { }

   /**
    * Accepts only 0 to 9; any other value is logged and the previous level stays.
    */
   public void setCompressionLevel(int level) {
      if (level>-1 && level<10)
         compression = level;
      else
         Debug.Info("Invalid compression level.");
   }


   /**
    * Accepts only 0 to 3; any other value is logged and the previous action stays.
    */
   public void setAction(int action) {
      if (action>-1 && action<4)
         this.action = action;
      else
         Debug.Info("Invalid action command.");
   }

   /**
    * Accepts only the two method constants; any other value is logged and the previous method
    * stays.
    */
   public void setMethod(int method) {
      if (method==METHOD_STORED || method==METHOD_DEFLATED)
         this.method = method;
      else
         Debug.Info("Invalid method.");
   }

   public void setRecurseSubFolders(boolean recurse) {
      recurseSubFolders = recurse;
   }

   /**
    * A value matched by no case in addNewFile's switch leaves the full absolute path as the entry
    * name.
    */
   public void setFilenameHandling(int filenameHandling) {
      if (filenameHandling<3)
         this.filenameHandling = filenameHandling;
      else
         Debug.Info("Invalid options for filename handling.");
   }

   public void setFileMask(String fileMask) { this.fileMask=fileMask;}


   public void setFiles(Vector files) { this.Files = files;}


   public void setZipFilename(String zipFilename) { ZipFilename = zipFilename; }


   /**
    * Lists every setting on its own line, for debug output.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("compression level:").append(compression).append('\n');
      buffer.append("action: ").append(action).append('\n');
      buffer.append("method: ").append(method).append('\n');
      buffer.append("recurseSubFolders: ").append(recurseSubFolders).append('\n');
      buffer.append("importZipFile: ").append(ZipFilename).append('\n');
      buffer.append("filenameHandling: ").append(filenameHandling).append('\n');
      buffer.append("fileMask: ").append(fileMask).append('\n');
      buffer.append("files: ").append(Files.toString()).append('\n');
      return buffer.toString();
   }

   /**
    * Walks a file or folder recursively and records each accepted file under its entry name. path
    * is the prefix removed under normal handling. startRecursion is true only for the top-level
    * call from run().
    */
   private void addNewFile(File file, String path, boolean startRecursion) {
      // Skips the target archive and the temporary output file, so neither is ever packed into the
      // new archive.
      if (file.getAbsolutePath().equals(new File(ZipFilename).getAbsolutePath()) || file.getAbsolutePath().endsWith("iavaZIP2.tmp"))
         return;

      // A name ending in ':' counts as a folder, so a bare drive such as "c:" is listed (indexOf
      // 1, plus 1, equals length 2). A name with no ':' matches only when it is empty.
      if (file.isDirectory() || file.getName().indexOf(":") + 1 == file.getName().length()) {
         // startRecursion makes sure the folder named in Files is listed even when
         // recurseSubFolders is false.
         if (recurseSubFolders || startRecursion) {
            String list[] = file.list(wildcard);
            // list is null for a folder that cannot be read; it adds nothing then.
            for (int c=0; list!=null && c<list.length; c++)
               addNewFile(new File(file.getAbsolutePath() + File.separator + list[c]),path, false);
         }
      } else {
         //Root Pfad im Archive Pfad löschen
         String relativ = file.getAbsolutePath();
         // Examples for path "C:\data\" and file "C:\data\sub\a.txt". Normal gives "sub\a.txt".
         // Extra folder info drops everything up to ':' and one separator, giving
         // "data\sub\a.txt". A path with no ':' just loses its first character, so "/home/a.txt"
         // gives "home/a.txt". Strip gives "a.txt".
         switch (filenameHandling) {
            case FILENAME_NORMALHANDLING: { relativ=relativ.substring(path.length());break; }
            case FILENAME_SAVEEXTRAFOLDERINFO: { relativ=relativ.substring(relativ.indexOf(':')+1).substring(1);break; }
            case FILENAME_STRIPFILENAME: { relativ=file.getName();break; }
         }
         // Zip entry names use '/', so Windows separators are converted.
         relativ=relativ.replace('\\','/');
         // Lower-cased keys make all matching case-insensitive: "Sub/A.TXT" on disk replaces an
         // archived "sub/a.txt".
         String lowercase=relativ.toLowerCase();

         switch (action) {
            case ACTION_IMPORT_AND_REPLACE:
            case ACTION_MOVE:{
               // The first file seen for a name wins; a later file mapping to the same lower-cased
               // name is ignored in these modes.
               if (hashNames.get(lowercase)==null) {
                  newFiles.put(relativ, file);
                  hashNames.put(lowercase,relativ);
               }

               // Removing the archived entry makes the disk file replace it instead of both being
               // written.
               if (original.get(lowercase)!=null)
                  original.remove(lowercase);
               break;
            }

            case ACTION_UPDATE_AND_ADD:

            // An archived entry is replaced only when the file on disk is newer than the entry's
            // time. When no entry exists, update-and-add takes the file; freshen takes it only if
            // its name is already in hashNames.
            case ACTION_FRESHEN_ARCHIVE:{
               // If the archived entry is not older than the disk file, nothing changes and the
               // entry is copied over unchanged.
               ZipEntry existing;
               if ((existing=(ZipEntry)original.get(lowercase))!=null) {
                  Date zip = new Date(existing.getTime());
                  Date file_ = new Date(file.lastModified());
                  if (zip.before(file_)) {
                     original.remove(lowercase);
                     newFiles.put(relativ,file);
                     hashNames.put(lowercase,relativ);
                  }
               } else if (action==ACTION_UPDATE_AND_ADD || hashNames.get(lowercase)!=null) {
                  newFiles.put(relativ,file);
                  hashNames.put(lowercase,relativ);
                  if (original.get(lowercase)!=null) {
                     original.remove(lowercase);
                  }
               }

               break;
            }
         }

      }
   }


   /**
    * Each step reports its phase to the handler. A failure before the output is opened leaves the
    * archive untouched, and so does an early return while kept entries are being copied.
    */
   public void run() {
      wildcard = new WildCard(fileMask,WildCard.ALL_DIRS);

      if (ZipFilename==null) { Debug.Info("The ZipFilename is not defined!"); return; }
      File zipFile = new File(ZipFilename);
      String directory_;

      // The temporary file goes in the archive's own folder under the fixed name that addNewFile
      // skips.
      directory_ = zipFile.getAbsoluteFile().getParent();
      // The parent may already end in a separator, for example at a drive root, so one is added
      // only when it is missing.
      if (!directory_.endsWith(File.separator))
         directory_+=File.separator;
      //Temporaere Datei
      File temp = new File(directory_+"iavaZIP2.tmp");

      ZipFile zip = null;

      messager.setDescription(ZipImportHandler.READ_ZIPENTRIES);
      try {
         // A missing or empty archive has length 0 and is treated as a new archive with no
         // entries. An archive that cannot be read ends the run and is left as it is.
         if (zipFile.length()>0) {
            try {
               zip = new ZipFile(zipFile);
               Enumeration entries = zip.entries();
               while (entries.hasMoreElements()) {
                  ZipEntry element = (ZipEntry)entries.nextElement();
                  // Keys are lower-cased to match the lower-cased lookups in addNewFile.
                  if (!element.isDirectory())
                     original.put(element.getName().toLowerCase(),element);
               }
         } catch (ZipException zexc) { Debug.Info("run().zipexception: " + zexc.getMessage()); zexc.printStackTrace(System.out); return; }
            catch (IOException ioexc) { Debug.Info("run().ioexception: " + ioexc.getMessage()); ioexc.printStackTrace(System.out); return; }
         }
      } catch (NullPointerException exc) {
         Debug.Info("The ZipFilename is not defined!");
         return;
      }

      //Starte die Suche nach neuen ZIP Einträgen
      messager.setDescription(ZipImportHandler.PREPARING_IMPORTLIST);

      for (int counter=0; counter<Files.size(); counter++) {
         String filename_ = Files.elementAt(counter).toString();
         File new_ = new File(filename_);
         // A path with no parent, such as "c:", on a system with drives is wrapped so that
         // getAbsolutePath returns only the name. Children are then built as "c:\a.txt".
         if (!(new_.getParent()!=null) && (OS.hasDrives())) {
            new_ = new File(filename_) {
               public String getAbsolutePath() {
                  return getName();
               }
            };
         }
         // absolute is the prefix cut off under normal handling. For "C:\data\sub" it is
         // "C:\data\", so entries start with "sub\". For "c:" it becomes "c:\".
         String absolute;
         //Hoechste Position in der Dir hier suchen
         if (filename_.indexOf(File.separator)>-1)
            absolute = filename_.substring(0,filename_.lastIndexOf(File.separator)+1);
         else
            absolute = new StringBuffer(filename_).append(File.separator).toString();

         addNewFile(new_,absolute,true);
      }

      // With nothing new to add, the archive is left as it was and any leftover temporary file is
      // removed.
      if (newFiles.size()==0) {
         try {
            zip.close();
         } catch (Exception e) { e.printStackTrace(Debug.stream); }
         temp.delete();
         messager.setDescription(ZipImportHandler.IMPORT_NONEWFILES);
         messager.Done();
         return;
      }


      // One step for each kept entry and each new file. With 3 kept and 2 new, progress reports 0
      // to 4 in the loops and 5 at the end, which equals this maximum.
      messager.setMaxProgress(newFiles.size()+original.size());

      //Vorhandene Eintraege uebertragen
      messager.setDescription(ZipImportHandler.IMPORT_ZIPENTRIES);
      int totalProgress=0;
      ZipOutputStream zos;
      FileOutputStream out=null;

      try {
         out = new FileOutputStream(temp);
         zos = new ZipOutputStream(out);
         // With STORED, every entry needs its size and CRC set before putNextEntry, which both
         // copy loops below provide.
         zos.setMethod(method);
         zos.setLevel(compression);
      } catch (IOException e) { Debug.Info("unable to open zipoutputstream:"+e.getMessage()); return; }

      Enumeration entries = original.elements();
      byte[] data = new byte[8192];
      while (entries.hasMoreElements()) {
         messager.setProgress(totalProgress++);
         ZipEntry ze_ = (ZipEntry) entries.nextElement();
         // Only the name and time are carried into the new entry, so it is compressed again with
         // the current method and level.
         ZipEntry ne_ = new ZipEntry(ze_.getName());
         ne_.setTime(ze_.getTime());
         if (method==METHOD_STORED) {
            ne_.setSize(ze_.getSize());
            ne_.setCrc(ze_.getCrc());
         }

         messager.setTempDescription(ze_.getName());
         InputStream in_=null;
         try {
            in_=zip.getInputStream(ze_);
            zos.putNextEntry(ne_);
         } catch (IOException e) {
            Debug.Info("getZipInputstream:");
            e.printStackTrace(Debug.stream);
         }

         int count;
         int totalCount=0;
         try {
            // The uncompressed size, cast to int, is the unit for the byte progress of this entry.
            messager.setMaxTempProgress((int)ze_.getSize());
            // Data is read decompressed from the old archive and compressed again by zos.
            while ((count=in_.read(data))!=-1) {
               zos.write(data,0,count);
               totalCount+=count;
               messager.setTempProgress(totalCount);
            }
         } catch (IOException e) {
            // An entry cut short cannot be copied whole, so the original archive is left as it is.
            if (totalCount<ze_.getSize()) {
               Debug.Info("read: "+Integer.toString(totalCount)+" from "+ze_.getName());
               e.printStackTrace(Debug.stream);
               return;
            }
         } finally {
            try {
               // Each entry is closed before its input, whether the copy ended normally or not.
               zos.closeEntry();
               in_.close();
            } catch (IOException e) {
               Debug.Info("kjhkjk");
               e.printStackTrace(Debug.stream);
            }
         }
      }

      // The old archive is closed after its last entry is read and before the file is deleted at
      // the end.
      if (zip!=null) {
         try {
            zip.close();
            zip=null;
         } catch (IOException e) { e.printStackTrace(Debug.stream); }
      }

      //Neue Dateien importieren
      messager.setDescription(ZipImportHandler.IMPORT_FILES);
      // Keys keep their case from disk and become the names of the new entries.
      entries = newFiles.keys();

      // One CRC32 is shared by all files and reset before each STORED file.
      CRC32 crc = new CRC32();

      while (entries.hasMoreElements()) {
         InputStream in=null;
         int totalCount=0;
         File tmp=null;
         boolean copied=false;

         try {
            messager.setProgress(totalProgress++);
            String import_ = (String) entries.nextElement();

            ZipEntry newEntry_ = new ZipEntry(import_);
            tmp = (File)newFiles.get(import_);
            newEntry_.setTime(tmp.lastModified());
            // STORED reads the file twice, once for the CRC and once to write it. totalCount runs
            // on across both passes, so a 1000-byte file reports up to 2000.
            int workValue = (int)tmp.length();
            if (method==METHOD_STORED) workValue*=2;
            messager.setTempDescription(newEntry_.getName());
            messager.setMaxTempProgress(workValue);
            try {
               in = new FileInputStream(tmp);
               if (method==METHOD_STORED) {
                  int count;
                  //Reset
                  crc.reset();

                  //UPDATE CRC
                  while ((count=in.read(data))!=-1) {
                     crc.update(data,0,count);
                     totalCount+=count;
                     messager.setTempProgress(totalCount);
                  }
                  // The CRC pass used up the stream, so the file is opened again for writing.
                  in.close();

                  in = new FileInputStream(tmp);
                  newEntry_.setSize(tmp.length());
                  newEntry_.setCrc(crc.getValue());
               };
               zos.putNextEntry(newEntry_);
            } catch (FileNotFoundException e) {
               Debug.Info(e.getMessage());
               continue;
            }
         }catch (IOException e) {e.printStackTrace(Debug.stream); }
         int count;
         try {
            while ((count=in.read(data))!=-1) {
               zos.write(data,0,count);
               totalCount+=count;
               messager.setTempProgress(totalCount);
            }
            copied=true;
         } catch (IOException e) {e.printStackTrace(Debug.stream); } finally {
            // With ACTION_MOVE, the source file is deleted only after it has been copied whole and
            // its entry has been closed.
            try {
               zos.closeEntry();
               in.close();
               //Aktion wird ausgefuehrt
               if (action==ACTION_MOVE && copied)
                  if (!tmp.delete()) Debug.Info("Could'nt delete "+tmp.getAbsolutePath());
            } catch (IOException e) {e.printStackTrace(Debug.stream); }
         }
      }

      // Last progress step, which brings progress up to the maximum set earlier.
      messager.setProgress(totalProgress++);
      try {
         // finish() writes the central directory; without it the temporary file would not be a
         // readable archive.
         zos.finish();
         out.flush();
         zos.close();
         out.close();
         zos=null;
         out=null;
         System.runFinalization();
         System.gc();
         //alte Datei loeschen, die neue wird in 2TMP gespeichert
         // The archive is deleted only once the temporary file is closed. If the rename then
         // fails, the archive contents remain only in iavaZIP2.tmp.
         if (!zipFile.delete())
            Debug.Info("Could'nt delete "+zipFile.getAbsolutePath());
         if (!temp.renameTo(zipFile)) Debug.Info( "Could'nt rename "+temp.getAbsolutePath()+" to "+zipFile.getAbsolutePath());
      } catch (IOException e) {e.printStackTrace(Debug.stream); }

      messager.Done();
   }


   /**
    * Prints how File reports name, path, absolute path and parent for the bare drive name "c:".
    * Nothing is imported.
    */
   public static void main(String[] args) {
      ZipImport import_ = new ZipImport();
      File x = new File("c:");
      Debug.Info(x.getName());
      Debug.Info(x.getPath());
      Debug.Info(x.getAbsolutePath());
      Debug.Info(x.getParent());
   }

   /**
    * Default handler whose methods all do nothing, used when no handler has been set.
    */
   class Messager implements ZipImportHandler {
      public void setDescription(int action) {  }

      public void setMaxProgress(int size) {  }

      public void setProgress(int progress) {  }

      public void setTempDescription(String description) {  }

      public void setMaxTempProgress(int size) {  }

      public void setTempProgress(int progress) {  }

      public void Done() {  }
   }

}
