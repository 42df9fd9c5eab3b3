/*
 * Extracts chosen entries of a zip archive into a destination folder when run is called, reporting
 * progress and asking about overwrites through a ZipExportHandler, so the setters must be called
 * before run. A first pass over a ZipFile sorts the requested names into exact files and directory
 * prefixes and counts the entries. A second pass streams the archive with ZipInputStream and picks
 * each non-directory entry by exportAllFiles, by exact name, or by prefix plus fileMask. It writes
 * the entry only when its canonical target lies inside the destination.
 */
package com.lanrizo.util.zip;

import com.lanrizo.debug.Debug;
import com.lanrizo.util.WildCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipExport implements Runnable
{
  String fileMask = "*";
  Vector Files = new Vector();
  /**
   * Becomes true during run when the handler answers YES_TO_ALL, so later existing files are
   * replaced without asking.
   */
  protected boolean overWrite = false;
  protected boolean useFolderNames = true;
  protected boolean exportAllFiles = false;
  protected String ZipFilename, destinationPath;
  /**
   * The default handler answers YES_TO_ALL, so without a handler existing files are overwritten.
   */
  protected ZipExportHandler messager = new ZipExportHandler()
  {
    // doesn't do anything for generic handler
    public void setDescription(int n) {}
    public void setMaxProgress(int n) {}
    public void setProgress(int n) {}
    public void setTempDescription(String s) {}
    public void setMaxTempProgress(int n) {}
    public void setTempProgress(int n) {}
    public int  askOverwrite(String s) {return ZipExportHandler.YES_TO_ALL;}
    public void Done() {}
  };

  public void setOverWrite(boolean _overWrite)
  {
    overWrite = _overWrite;
  }

  public void setZipFilename(String s)
  {
    ZipFilename = s;
  }

  public void setFileMask(String s)
  {
    fileMask = s;
  }

  public void setZipExportHandler(ZipExportHandler zeh)
  {
    messager = zeh;
  }

  public void setFiles(Vector v)
  {
    Files = v;
  }

  public void setUseFolderNames(boolean _a)
  {
    useFolderNames = _a;
  }

  public void setExportAllFiles(boolean _a)
  {
    exportAllFiles = _a;
  }

  public void setDestinationPath(String a) {
    destinationPath = a;
  }

  public void run()
  {
    ZipEntry en, entry = null;
    ZipFile zipFile = null;
    int pos = 333333, tempPos, totalEntries;
    String Filename;
    // Exact file names requested; each is removed once an entry with that name is accepted.
    Hashtable presentFiles = new Hashtable();
    // Names treated as directory prefixes; entries under them are filtered by fileMask.
    Hashtable allFiles = new Hashtable();

    messager.setDescription(ZipExportHandler.PREPARING_EXPORTLIST);

    //////////
    // to show the length of the real work ...
    pos = 0;
    totalEntries = 0;
    try {
      zipFile = new ZipFile(ZipFilename);
      // Names in Files that are exact file entries are exported as given. All other names,
      // folder entries among them, are treated as directory prefixes whose files are filtered by
      // fileMask.
      for (Enumeration e = Files.elements();e.hasMoreElements();)
      {
        Filename = (String)e.nextElement();
        entry = zipFile.getEntry(Filename);
        if (entry == null || entry.isDirectory())
          allFiles.put(Filename, Filename);
        else
          presentFiles.put(Filename, Filename);
      }
      int method = (entry != null ? entry.getMethod() : ZipEntry.DEFLATED);
      Enumeration e = zipFile.entries();
      while (e.hasMoreElements())
      {
        // Directories are counted too, matching the per-entry progress step in the second pass.
        totalEntries++;
        en = (ZipEntry)e.nextElement();
      }
    }
    catch (ZipException zeh)
    {
      // Failures here are only logged; run still goes on to the second pass.
      Debug.Info(zeh.getMessage());
    }
    catch (IOException ioex)
    {
      Debug.Info(ioex.getMessage());
    }

    // copy the real work ...
    messager.setMaxProgress(totalEntries);
    messager.setProgress(0);
    messager.setDescription(ZipExportHandler.EXPORT_ZIPENTRIES);
    FileOutputStream Out = null;
    ZipInputStream Zi = null;
    WildCard wc = new WildCard(fileMask, WildCard.ALL_DIRS);

    byte[] buffer = new byte[4096];
    int bytesRead;

    try
    {
      Zi = new ZipInputStream(new FileInputStream(ZipFilename));
      // loop through all entries in file
      ZipEntry e;
      while ((e = Zi.getNextEntry()) != null)
      { // Step A: read all available Zip entries
        messager.setProgress(pos++);
        if (!e.isDirectory())
        {
          Filename = e.getName();
          boolean accepted = false;
          // The label lets a prefix match break out with the mask's verdict in accepted.
          Selected: if ((exportAllFiles) || (presentFiles.get(Filename) != null))
          { // export of all files or selective file is requested
            accepted = true;
            presentFiles.remove(Filename);
          }
          else  // find all files with the prefix's of directories
          {
            // The first matching prefix decides; with no match, accepted stays false and the entry
            // is skipped.
            for (Enumeration e2 = allFiles.keys(); e2.hasMoreElements();)
              if (Filename.startsWith((String)e2.nextElement()))
              {  // only the last part of the entry name is matched against the mask
                String shortName = new String(Filename);
                int ii = shortName.lastIndexOf('/');
                // "docs/a.txt" gives "a.txt", and that is what the mask sees.
                if (ii != -1) shortName = shortName.substring(ii + 1);
                accepted = wc.isAccepted(shortName);
                break Selected;
              }
          }
          if (accepted)
          {
            // Filename aufteilen in Pfad + Filename
            int i = Filename.lastIndexOf('/');
            if (i != -1)
            {
              // Flattening "docs/a.txt" gives "a.txt", so entries with the same base name from
              // different folders share one target and meet the overwrite rule.
              if (!useFolderNames)
                Filename = Filename.substring(i+1);
              else
              {
                // create any parent paths
                String parent = destinationPath + File.separator + Filename.substring(0, i).replace('/',File.separatorChar);
                File f = new File(parent);
                // Parent folders are made only if the whole target resolves inside the
                // destination; an IOException from this check leaves the inner try and ends the
                // loop through the outer catch.
                if (isInsideDestination(destinationPath + File.separator + Filename.replace('/', File.separatorChar)))
                  f.mkdirs();
              }
            }

            String daText = destinationPath + File.separator  + new StringBuffer(Filename.replace('/', File.separatorChar)).toString();
            // The size for the progress maximum comes from the ZipFile's own entry for this name.
            entry = zipFile.getEntry(e.getName());
            Out = null;
            Zip2Folder: try
            {
              // For example "../x.txt" canonicalizes outside the destination, so nothing is
              // written; breaking the label still runs the finally.
              if (!isInsideDestination(daText))
              {
                Debug.Info("Entry outside of destination skipped: " + e.getName());
                break Zip2Folder;
              }
              File f = new File(daText);
              tempPos = 0;
              messager.setMaxTempProgress((int)entry.getSize());
              messager.setTempProgress(tempPos);
              messager.setTempDescription(daText);
              // NO skips this file; YES or any other answer writes it, and YES_TO_ALL also stops
              // later questions.
              if ((f.exists()) && (!overWrite))
              {
                int result = messager.askOverwrite(daText);
                if (result == ZipExportHandler.YES_TO_ALL)
                  overWrite = true;
                if (result == ZipExportHandler.NO)
                  break Zip2Folder;
              }
              Out = new FileOutputStream(daText);
              // read returns -1 at the end of the current entry, so only this entry's bytes are
              // copied.
              while ((bytesRead = Zi.read(buffer, 0, buffer.length)) > -1)
              { // step B: write the new file and set files properties
                Out.write(buffer, 0, bytesRead);
                messager.setTempProgress(tempPos += bytesRead);
              }
              Out.close();
            }
            catch (ZipException zeh)
            {
              // Errors for one entry are logged and the loop moves on to the next entry.
              Debug.Info(zeh.getMessage());
              zeh.printStackTrace(Debug.stream);
            }
            catch (IOException ioex)
            {
              Debug.Info(ioex.getMessage());
              ioex.printStackTrace(Debug.stream);
            }
            finally
            {
              // Closes the stream when writing stopped early; an IOException here reaches the
              // outer catch.
              if (Out != null)
                Out.close();
            }
          }
          // else  not to be exported
        }
        // else  is a directory, not to be exported ... no matter what !
      }
    }
    catch (ZipException zeh)
    {
      Debug.Info(zeh.getMessage());
    }
    catch (IOException ioex)
    {
      Debug.Info(ioex.getMessage());
    }
    finally
    {
      // Done is called whether the export finished or failed; close errors afterwards are ignored.
      messager.Done();
      try
      {
        if (zipFile != null)
          zipFile.close();
        if (Zi != null)
          Zi.close();
      } catch (IOException ioex) { }
    }
  }

  /**
   * Compares canonical paths, so ".." segments are resolved first. The trailing separator keeps a
   * destination "/out" from accepting "/outside/a.txt".
   */
  private boolean isInsideDestination(String path) throws IOException
  {
    String base = new File(destinationPath + File.separator).getCanonicalPath();
    if (!base.endsWith(File.separator)) base += File.separator;
    return new File(path).getCanonicalPath().startsWith(base);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("ZipExport settings __________");
    sb.append("\nfilemask: ").append(fileMask);
    sb.append("\nfiles: ").append(Files.toString());
    sb.append("\noverWrite: ").append(overWrite);
    sb.append("\nuseFolderNames: ").append(useFolderNames);
    sb.append("\nexportAllFiles: ").append(exportAllFiles);
    sb.append("\nZipFilename: ").append(ZipFilename);
    sb.append("\ndestinationPath: ").append(destinationPath);
    return sb.toString();
  }

  public static void main(String[] args)
  {
  }
}
