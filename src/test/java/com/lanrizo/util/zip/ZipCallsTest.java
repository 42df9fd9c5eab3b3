/*
 * Exercises the zip calls (export, import, update, delete, test and stream export) end to end on
 * real archives in a temporary folder. Each test builds an archive with makeZip, configures a call
 * through its setters, runs it synchronously with run(), then compares the archive or the
 * destination folder with a name-to-text map read back by entries or tree. A shared Handler
 * records overwrite questions, entry reports and Done calls so that the tests can check how the
 * call talks to its caller.
 */
package com.lanrizo.util.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipCallsTest {

  /**
   * JUnit gives each test a fresh root folder and deletes it afterwards, so a.zip and dest never
   * carry over between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** The caller's side of every zip call: it records the questions, reports and Done calls. */
  static class Handler implements ZipExportHandler, ZipImportHandler, ZipDeleteHandler,
      ZipTestHandler, ZipStreamExportHandler {
    /**
     * Overwrite questions and reports are kept in arrival order, so the tests can assert both
     * which paths were asked about and the order they were asked in.
     */
    List<String> asked = new ArrayList<>(), reports = new ArrayList<>();
    /**
     * Counts Done calls; a single run must raise it by exactly one.
     */
    int done;
    public void setDescription(int i) {}
    public void setMaxProgress(int i) {}
    public void setProgress(int i) {}
    public void setTempDescription(String s) {}
    public void setMaxTempProgress(int i) {}
    public void setTempProgress(int i) {}
    public void setEntryReport(String entry, boolean bad) { reports.add(entry + " " + bad); }
    public int askOverwrite(String path) {
      asked.add(path);
      // Declining top.txt and answering YES_TO_ALL to anything else lets one export show both a
      // kept file and the end of further questions.
      return path.endsWith("top.txt") ? NO : YES_TO_ALL;
    }
    public void Done() { done++; }
  }

  /**
   * JUnit makes a new test instance per method, so every test starts with empty lists and done at
   * zero.
   */
  Handler handler = new Handler();

  /**
   * Arguments alternate entry name and text, so an odd count throws on the missing text. A name
   * ending in "/" with text "" produces a folder entry.
   */
  static void makeZip(File f, String... nameThenText) throws IOException {
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
      for (int i = 0; i < nameThenText.length; i += 2) {
        z.putNextEntry(new ZipEntry(nameThenText[i]));
        z.write(nameThenText[i + 1].getBytes());
      }
    }
  }

  /**
   * Maps each entry name to its text in sorted order. Map.equals compares only contents, so the
   * result can be checked against Map.of.
   */
  static Map<String, String> entries(File zip) throws IOException {
    Map<String, String> m = new TreeMap<>();
    try (ZipFile z = new ZipFile(zip)) {
      for (ZipEntry e : java.util.Collections.list(z.entries()))
        m.put(e.getName(), new String(z.getInputStream(e).readAllBytes()));
    }
    return m;
  }

  /**
   * Only regular files are listed, so empty folders do not appear. Separators become '/', so keys
   * match zip entry names on any platform.
   */
  static Map<String, String> tree(File dir) throws IOException {
    Map<String, String> m = new TreeMap<>();
    for (Path p : (Iterable<Path>) Files.walk(dir.toPath()).filter(Files::isRegularFile)::iterator)
      m.put(dir.toPath().relativize(p).toString().replace(File.separatorChar, '/'), Files.readString(p));
    return m;
  }

  /**
   * Every test uses the same archive path inside its own temporary root.
   */
  File zip() {
    return new File(tmp.getRoot(), "a.zip");
  }

  @Test
  public void exportExtractsTheListedEntriesAndTheMaskedFilesOfAFolder() throws Exception {
    // Listed names are exported whatever the mask: top.txt comes out even though it fails
    // "a*.txt". Under "docs/", only a1.txt matches the mask; b.txt and a2.dat fail it, and
    // other.txt is never listed.
    makeZip(zip(), "top.txt", "top", "other.txt", "other", "docs/a1.txt", "a1", "docs/b.txt", "b",
        "docs/a2.dat", "a2");
    File dest = tmp.newFolder("dest");
    ZipExport export = new ZipExport();
    export.setZipFilename(zip().getPath());
    export.setDestinationPath(dest.getPath());
    export.setFiles(new Vector(List.of("top.txt", "docs/")));
    export.setFileMask("a*.txt");
    export.setZipExportHandler(handler);
    export.run();
    assertEquals(Map.of("top.txt", "top", "docs/a1.txt", "a1"), tree(dest));
    assertEquals(1, handler.done);
  }

  @Test
  public void exportTakesANameWhoseEntryIsAFolderAsItsPrefix() throws Exception {
    makeZip(zip(), "docs/", "", "docs/a.txt", "a", "docs/b.dat", "b");
    File dest = tmp.newFolder("dest");
    ZipExport export = new ZipExport();
    export.setZipFilename(zip().getPath());
    export.setDestinationPath(dest.getPath());
    // "docs" has no trailing slash, yet it is expected to select the folder's entries because the
    // archive holds a "docs/" folder entry.
    export.setFiles(new Vector(List.of("docs")));
    export.setFileMask("*.txt");
    export.run();
    assertEquals(Map.of("docs/a.txt", "a"), tree(dest));
  }

  @Test
  public void exportAsksBeforeItOverwrites() throws Exception {
    makeZip(zip(), "top.txt", "new top", "other.txt", "new other", "docs/b.txt", "new b");
    File dest = tmp.newFolder("dest");
    // Pre-creates all three targets with "old" text, so every entry meets an existing file.
    for (String name : new String[] {"top.txt", "other.txt", "docs/b.txt"}) {
      new File(dest, name).getParentFile().mkdirs();
      Files.writeString(new File(dest, name).toPath(), "old");
    }
    ZipExport export = new ZipExport();
    export.setZipFilename(zip().getPath());
    export.setDestinationPath(dest.getPath());
    export.setExportAllFiles(true);
    export.setZipExportHandler(handler);
    export.run();
    // NO keeps top.txt; YES_TO_ALL overwrites other.txt and asks no more.
    assertEquals(Map.of("top.txt", "old", "other.txt", "new other", "docs/b.txt", "new b"), tree(dest));
    // Only two questions are expected: top.txt, then other.txt. After YES_TO_ALL, docs/b.txt is
    // overwritten without asking.
    assertEquals(List.of(dest + File.separator + "top.txt", dest + File.separator + "other.txt"),
        handler.asked);
  }

  @Test
  public void importAddsAFolderAndReplacesTheEntriesItHolds() throws Exception {
    makeZip(zip(), "keep.txt", "keep", "dir/a.txt", "old a");
    File dir = tmp.newFolder("dir");
    Files.writeString(new File(dir, "a.txt").toPath(), "new a");
    new File(dir, "sub").mkdir();
    Files.writeString(new File(dir, "sub/b.txt").toPath(), "b");
    ZipImport zipImport = new ZipImport();
    zipImport.setZipFilename(zip().getPath());
    zipImport.setFiles(new Vector(List.of(dir.getPath())));
    zipImport.setZipImportHandler(handler);
    zipImport.run();
    // Entry names are taken relative to the folder's parent, hence the "dir/" prefix. keep.txt
    // survives, dir/a.txt is replaced, and the subfolder is added recursively.
    assertEquals(Map.of("keep.txt", "keep", "dir/a.txt", "new a", "dir/sub/b.txt", "b"), entries(zip()));
    // The import must not leave its temporary file beside the archive.
    assertFalse(new File(tmp.getRoot(), "iavaZIP2.tmp").exists());
    assertEquals(1, handler.done);
  }

  @Test
  public void updateAndAddAddsNewFilesAndReplacesOnlyOlderEntries() throws Exception {
    makeZip(zip(), "dir/a.txt", "old a", "dir/b.txt", "b");
    File dir = tmp.newFolder("dir");
    Files.writeString(new File(dir, "a.txt").toPath(), "new a");
    Files.writeString(new File(dir, "b.txt").toPath(), "older b");
    Files.writeString(new File(dir, "c.txt").toPath(), "c");
    // 86400000 ms is one day: a.txt becomes newer than its entry and b.txt older. The expected
    // result replaces a, keeps the entry's "b", and adds c.
    new File(dir, "a.txt").setLastModified(System.currentTimeMillis() + 86400000L);
    new File(dir, "b.txt").setLastModified(System.currentTimeMillis() - 86400000L);
    ZipImport zipImport = new ZipImport();
    zipImport.setZipFilename(zip().getPath());
    zipImport.setFiles(new Vector(List.of(dir.getPath())));
    zipImport.setAction(ZipImport.ACTION_UPDATE_AND_ADD);
    zipImport.run();
    assertEquals(Map.of("dir/a.txt", "new a", "dir/b.txt", "b", "dir/c.txt", "c"), entries(zip()));
  }

  /** An archive named without a folder, in the working folder. */
  @Test
  public void importAndDeleteTakeABareArchiveName() throws Exception {
    // A relative path, so both the test and the calls resolve it against the working folder. The
    // finally block removes it even if an assertion fails.
    File bare = new File("ZipCallsTest-bare.zip");
    try {
      makeZip(bare, "a.txt", "a");
      File b = tmp.newFile("b.txt");
      ZipImport zipImport = new ZipImport();
      zipImport.setZipFilename(bare.getName());
      zipImport.setFiles(new Vector(List.of(b.getPath())));
      zipImport.run();
      assertEquals(Map.of("a.txt", "a", "b.txt", ""), entries(bare));
      ZipDelete delete = new ZipDelete();
      delete.setZipFilename(bare.getName());
      delete.setFiles(new Vector(List.of("a.txt")));
      delete.run();
      assertEquals(Map.of("b.txt", ""), entries(bare));
    } finally {
      bare.delete();
    }
  }

  @Test
  public void deleteRemovesTheEntriesWithTheGivenPrefixes() throws Exception {
    makeZip(zip(), "a.txt", "a", "docs/x.txt", "x", "docs/y.txt", "y", "b.txt", "b");
    ZipDelete delete = new ZipDelete();
    delete.setZipFilename(zip().getPath());
    delete.setFiles(new Vector(List.of("docs/", "b.txt")));
    delete.setZipDeleteHandler(handler);
    delete.run();
    assertEquals(Map.of("a.txt", "a"), entries(zip()));
    assertEquals(1, handler.done);
  }

  /** An archive that cannot be opened is left as it is; a run with no archive name ends at once. */
  @Test
  public void importAndDeleteLeaveAnArchiveTheyCannotOpen() throws Exception {
    Files.writeString(zip().toPath(), "not a zip");
    ZipImport zipImport = new ZipImport();
    zipImport.setFiles(new Vector(List.of(tmp.newFile("b.txt").getPath())));
    // First run has no archive name set.
    zipImport.run();
    zipImport.setZipFilename(zip().getPath());
    zipImport.run();
    ZipDelete delete = new ZipDelete();
    delete.setZipFilename(zip().getPath());
    delete.setFiles(new Vector(List.of("a.txt")));
    delete.run();
    assertEquals("not a zip", Files.readString(zip().toPath()));
    // A folder carrying a .zip name is a second kind of archive that cannot be opened.
    File folder = tmp.newFolder("folder.zip");
    zipImport.setZipFilename(folder.getPath());
    zipImport.run();
    delete.setZipFilename(folder.getPath());
    delete.run();
    assertTrue(folder.isDirectory());
    assertFalse(new File(tmp.getRoot(), "iavaZIP2.tmp").exists());
  }

  /** An entry that cannot be read whole leaves the archive as it is. */
  @Test
  public void importAndDeleteKeepAnArchiveWithAnEntryTheyCannotRead() throws Exception {
    StringBuilder text = new StringBuilder();
    // Builds 3000 lines of varying text so that big.txt's compressed data runs well past 104
    // bytes.
    for (int i = 0; i < 3000; i++) text.append("line ").append(i * 7919 % 1000).append('\n');
    makeZip(zip(), "a.txt", "a", "big.txt", text.toString());
    byte[] bytes = Files.readAllBytes(zip().toPath());
    // The first occurrence of the name is in the local header, so 7 bytes on (the name's length)
    // is where its data begins.
    int data = new String(bytes, "ISO-8859-1").indexOf("big.txt") + 7;
    // Inverting four bytes inside the compressed stream keeps the archive openable but makes
    // big.txt unreadable.
    for (int i = 100; i < 104; i++) bytes[data + i] ^= (byte) 0xFF;
    Files.write(zip().toPath(), bytes);
    ZipImport zipImport = new ZipImport();
    zipImport.setZipFilename(zip().getPath());
    zipImport.setFiles(new Vector(List.of(tmp.newFile("b.txt").getPath())));
    zipImport.run();
    ZipDelete delete = new ZipDelete();
    delete.setZipFilename(zip().getPath());
    delete.setFiles(new Vector(List.of("a.txt")));
    delete.run();
    // Both runs must leave every byte of the damaged archive unchanged.
    assertArrayEquals(bytes, Files.readAllBytes(zip().toPath()));
  }

  /** A name that is taken for a folder but cannot be listed adds nothing; the other files go in. */
  @Test
  public void importSkipsAFolderItCannotList() throws Exception {
    ZipImport zipImport = new ZipImport();
    zipImport.setZipFilename(zip().getPath());
    // Nothing named "x:" exists under the root. The expected archive holds only b.txt, with no
    // entry and no failure coming from that name.
    zipImport.setFiles(new Vector(List.of(new File(tmp.getRoot(), "x:").getPath(),
        tmp.newFile("b.txt").getPath())));
    zipImport.run();
    assertEquals(Map.of("b.txt", ""), entries(zip()));
  }

  @Test
  public void testReportsEachEntryAndTheDamagedOnes() throws Exception {
    // bad.txt is STORED with a CRC computed in advance, so its bytes appear literally in the file
    // and can be edited afterwards.
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip()))) {
      z.putNextEntry(new ZipEntry("good.txt"));
      z.write("good".getBytes());
      ZipEntry bad = new ZipEntry("bad.txt");
      byte[] data = "BADBADBAD".getBytes();
      CRC32 crc = new CRC32();
      crc.update(data);
      bad.setMethod(ZipEntry.STORED);
      bad.setSize(data.length);
      bad.setCrc(crc.getValue());
      z.putNextEntry(bad);
      z.write(data);
    }
    byte[] bytes = Files.readAllBytes(zip().toPath());
    String s = new String(bytes, "ISO-8859-1");
    // Changing one stored byte keeps the size at 9 but breaks the CRC, so only bad.txt is reported
    // bad.
    bytes[s.indexOf("BADBADBAD") + 4] = 'X';
    Files.write(zip().toPath(), bytes);
    ZipTest test = new ZipTest();
    test.setZipFilename(zip().getPath());
    test.setZipTestHandler(handler);
    test.run();
    // Each entry is reported as "name, N bytes" plus its bad flag. A final report carries the
    // archive path and the error count, here 1.
    assertEquals(List.of("good.txt, 4 bytes false", "bad.txt, 9 bytes true",
        "File " + zip().getPath() + " has 1 error(s). It true"), handler.reports);
    assertEquals(1, handler.done);
    // Lists this process's open descriptors through Linux /proc and checks that none resolves to
    // the archive, so the test run must have closed it.
    for (File fd : new File("/proc/self/fd").listFiles())
      assertFalse("still open", zip().getCanonicalFile().equals(fd.getCanonicalFile()));
    // Without its central directory the archive is reported bad as a whole.
    Files.write(zip().toPath(), java.util.Arrays.copyOf(bytes, bytes.length - 22));
    handler.reports.clear();
    test.run();
    assertEquals(List.of("File " + zip().getPath() + " has 1 error(s). It true"), handler.reports);
    // The same handler is reused, so the second run brings done to 2.
    assertEquals(2, handler.done);
  }

  @Test
  public void streamExportUnpacksAStreamWithItsFolders() throws Exception {
    makeZip(zip(), "sitesrch.htm", "<html>", "sitesrch/index.sit", "i", "sitesrch/img/a.gif", "g");
    File dest = tmp.newFolder("dest");
    new ZipStreamExport(new FileInputStream(zip()), dest.getPath(), handler).run();
    assertEquals(Map.of("sitesrch.htm", "<html>", "sitesrch/index.sit", "i", "sitesrch/img/a.gif", "g"),
        tree(dest));
    assertEquals(1, handler.done);
    // A target that cannot be written (a folder of that name) is skipped; the others still come.
    File taken = tmp.newFolder("taken", "sitesrch.htm").getParentFile();
    new ZipStreamExport(new FileInputStream(zip()), taken.getPath(), handler).run();
    assertEquals(Map.of("sitesrch/index.sit", "i", "sitesrch/img/a.gif", "g"), tree(taken));
  }
}
