package com.lanrizo.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Reads every file (but no directory) from one zip (jar) archive
 * and copies it to a ZipOutputstream. This can be used to copy
 * classes out of a jar into a zip file.
 *
 * A list of filename prefixes can be provided to ignore certain
 * files. putNextEntry() will be called for the full filename within
 * the new archive.
 */

public class Cp2Zip
{
  ZipOutputStream zos = null;
  byte[] buffer = new byte[8192];
  ZipInputStream zis = null;
  String[] _ignore = null;

  /**
   * archive is matched against the end of each class path entry. A null ignore copies everything.
   * Throws IOException if the archive is not found or zos is null.
   */
  public Cp2Zip(String archive, ZipOutputStream zos, String ignore[])
                throws IOException
  {
    String archivePath = getArchiveLocation(archive);

    if (ignore == null) ignore = new String[0];
    _ignore = ignore;

    if (archivePath == null)
      throw new IOException(new StringBuffer("Archive ").append(archive).
                                                         append(" not found in CLASSPATH.").toString());
    if (zos == null)
      throw new IOException("ZipInputStream is null.");

    this.zos = zos;
    zis = new ZipInputStream(new FileInputStream(archivePath));
  }

  /**
   * Copies one entry per call. It skips directories and any name starting with an ignore prefix,
   * copies the next remaining entry into zos and returns its name. Returns null once the archive
   * is exhausted, so callers loop until null.
   */
  public String doJob() throws IOException
  {
    ZipEntry ze = null;
    while ((ze = zis.getNextEntry()) != null)
    {
      if (ze.isDirectory()) continue;

      String entryName = ze.getName();
      int ignoreIndex = 0;
      // search for a matching prefix in ignore-String array:
      for (; ignoreIndex < _ignore.length; ignoreIndex++)
        if (entryName.startsWith(_ignore[ignoreIndex])) break;

      // no match found, copy this entry:
      if (ignoreIndex == _ignore.length) break;
    }
    if (ze != null)
    {
      // add the file:
      zos.putNextEntry(new ZipEntry(ze.getName()));
      int read = 0;
      // zis.read reports -1 at the end of the current entry, so only that entry's bytes are
      // copied.
      while ((read = zis.read(buffer)) != -1)
        zos.write(buffer, 0, read);
      zos.closeEntry();
      return ze.getName(); // (new ZipEntry) processed.
    }
    else
    {
      return null;
    }
  }

  /**
   * Closes only the input side; zos belongs to the caller.
   */
  public void close() throws IOException
  {
    if (zis != null) zis.close();
  }

  public static String getArchiveLocation(String archiveName)
  {
    StringTokenizer st = new StringTokenizer
      (System.getProperty("java.class.path"), System.getProperty("path.separator"));
    while (st.hasMoreTokens())
    {
      String archive = st.nextToken();
      // The first class path entry that ends with archiveName and exists on disk is used.
      if (archive.endsWith(archiveName))
      {
        File file = new File(archive);
        if (file.exists()) return archive;
      }
    }
    return null;
  }

  public static void main(String[] args) throws IOException
  {
    System.out.println(getArchiveLocation("docfather.jar"));
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream("classes.zip.new"));
    zos.setMethod(ZipOutputStream.DEFLATED);
    zos.setLevel(3);
    Cp2Zip cp2Zip = new Cp2Zip("docfather.jar", zos, new String[] {"lib", "sun", "sunw"});
    String lastName = null;
    while ((lastName = cp2Zip.doJob()) != null) System.out.println(lastName+" copied.");
    cp2Zip.close();
    zos.close();
  }
}
