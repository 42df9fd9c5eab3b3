package com.lanrizo.util.zip;

import com.lanrizo.debug.Debug;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Deletes multiple files from a zip-File
 *
 */
public class ZipDelete implements Runnable
{
  /**
   * Name prefixes: any entry whose name starts with one of them is dropped from the archive.
   */
  Vector Files = new Vector();
  protected String ZipFilename;
  protected ZipDeleteHandler messager = new ZipDeleteHandler()
  {
    // doesn't do anything for generic handler
    public void setDescription(int n) {}
    public void setMaxProgress(int n) {}
    public void setProgress(int n) {}
    public void setTempDescription(String s) {}
    public void setMaxTempProgress(int n) {}
    public void setTempProgress(int n) {}
    public void Done() {}
  };

  public void setZipFilename(String s)
  {
    ZipFilename = s;
  }
  
  public void setZipDeleteHandler(ZipDeleteHandler zdh)
  {
    messager = zdh;
  }

  public void setFiles(Vector v)
  {
    Files = v;
  }

  public void run()
  {
    String Filename;
    FileOutputStream Out = null;
    ZipOutputStream zout = null;
    ZipFile zipFile = null;

    File f = new File(ZipFilename);
    String directory = f.getAbsoluteFile().getParent();
    if (!directory.endsWith(File.separator)) directory += File.separator;
    // The new archive is built in a temporary file in the same directory and later renamed over
    // the original.
    File g = new File(directory +"iavaZIP2.tmp");

    // A missing or empty file ends the run here, before any handler call and without Done().
    if (f.length() == 0) return;

    // to show the length of the real work ...
    messager.setDescription(ZipDeleteHandler.PREPARE_DELETING);
    int totalEntries = 0;
    try {
      zipFile = new ZipFile(f);
      Enumeration en = zipFile.entries();
      // Only non-directory entries count toward the progress total.
      while (en.hasMoreElements())
      {
        ZipEntry entrytmp = (ZipEntry)en.nextElement();
        if (!entrytmp.isDirectory() )
          totalEntries++;                     
      }
    }
    catch (ZipException ze)
    {
      Debug.Info("run().zipexception: "+ze.getMessage());
      ze.printStackTrace(System.out);
      return;
    }
    catch (IOException ioex)
    {
      Debug.Info("run().ioexception: "+ioex.getMessage());
      ioex.printStackTrace(System.out);
      try {if (zipFile != null) zipFile.close();} catch (IOException ignored) {Debug.Info(ignored.getMessage());}
      return;
    }

    // copy the real work ...
    messager.setDescription(ZipDeleteHandler.COPYING_ENTRIES);
    messager.setMaxProgress(totalEntries);
    int e, pos = 0, tempPos;
    ZipEntry entry;
    ZipEntry entrytmp;
    try {
      Out = new FileOutputStream(g);
      zout = new ZipOutputStream(Out);
      zout.setLevel(9);
    }
    catch (IOException ex)
    {
      Debug.Info("unable to open zipoutputstream:"+ex.getMessage());
      return;
    }

    byte[] buffer = new byte[8192];
    int entries = 0;
    int bytesRead;
    InputStream Zin = null;
    for (Enumeration en = zipFile.entries(); en.hasMoreElements();)
    { // Step A: read all available Zip entries
      messager.setProgress(pos++);

      entrytmp = (ZipEntry)en.nextElement();
      Filename = entrytmp.getName();
      // When no prefix matches, e ends equal to Files.size() and the entry is kept. Directory
      // entries that match no prefix are kept too.
      for (e =0;e<Files.size();e++)
        if (Filename.startsWith((String)Files.elementAt(e))) break;
      if (e >= Files.size())
      {
        // filename was not to be deleted
        entries++;
        // if you want to set/copy any attributes of the ZipFileEntry, do it here !
        entry = new ZipEntry(entrytmp.getName());
        // Size and CRC are carried over because a STORED entry needs both before its data is
        // written. The data itself is read decompressed and written again.
        entry.setTime(entrytmp.getTime());
        entry.setCrc (entrytmp.getCrc());
        entry.setMethod (entrytmp.getMethod());
        entry.setSize(entrytmp.getSize());
        messager.setTempDescription(entrytmp.getName());
        Zin = null;
        try {
          Zin = zipFile.getInputStream(entrytmp);
          zout.putNextEntry(entry);
        } catch (IOException ioex)
        {
          Debug.Info("getZipInputstream:");
          ioex.printStackTrace(Debug.stream);
        }
        tempPos = 0;
        try {
          // getSize() is -1 when the size is unknown, and the value is cut to int.
          messager.setMaxTempProgress((int)entrytmp.getSize());
          while ((bytesRead = Zin.read(buffer)) != -1)
          {
            zout.write(buffer, 0, bytesRead);
            messager.setTempProgress(tempPos += bytesRead);
          }
        } catch (EOFException eofex) {
        } catch (IOException ioex)
        {
          // The entry could not be read whole: the original archive stays as it is.
          ioex.printStackTrace(Debug.stream);
          return;
        } finally {
          try {
            zout.closeEntry();
            Zin.close();
          } catch (IOException ioex)
          {
            ioex.printStackTrace(Debug.stream);
          }
        }
      }
    } // no more ZipEntries to be read !

    if (zipFile != null)
      try { zipFile.close(); zipFile = null; } catch (IOException ioex) { ioex.printStackTrace(Debug.stream); }

    try {                     
      // Closing a ZipOutputStream that holds no entries throws ZipException, so it is only closed
      // when something was copied. The underlying file is closed either way.
      if (entries > 0) zout.close(); // if there were untouched entries, rewrite _new_ zip
      Out.close();
      zout = null;
      Out = null;
      // give operating system at least a little bit of time to react ...
      System.runFinalization();
      System.gc();
      // The original is deleted only once the temporary archive is closed, and then renamed into
      // its place.
      if (!f.delete()) Debug.Info("Could'nt delete "+f.getAbsolutePath()); // delete old
      if (!g.renameTo(f)) Debug.Info("Could'nt rename "+g.getAbsolutePath()+" to "+f.getAbsolutePath());
    } catch (IOException ioex)
    {
      ioex.printStackTrace(Debug.stream);
    }
    // Reached after the copy whether or not the rename worked. The early returns above skip this
    // call.
    messager.Done();
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("ZipDelete settings __________");
    sb.append("\nfiles: ").append(Files.toString());
    sb.append("\nZipFilename: ").append(ZipFilename);
    return sb.toString();
  }
}
