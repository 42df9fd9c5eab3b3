/*
 * Runs the Parser over a copy of the test site, given either as a local path or through a JDK
 * HttpServer on the loopback address. It then decodes the Huffman-compressed index.sit, map.sit
 * and keywords.sit that the run wrote into lists and maps, which the tests compare as strings.
 * Each run calls initialize, start and finish on a fresh ParserState and then read, and update
 * reuses the state left in ps. The remaining tests exercise pieces of the store on their own:
 * ByteBuffer and its int and long kin, PersistentVector2's file writer, ThreadLockManager and
 * TransactionManager.
 */
package com.lanrizo.sitesearch.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.lanrizo.lang.ByteBuffer;
import com.lanrizo.lang.IntBuffer;
import com.lanrizo.lang.LongBuffer;
import com.lanrizo.lang.ThreadLockManager;
import com.lanrizo.persistent.PersistentVector2;
import com.lanrizo.persistent.Transaction;
import com.lanrizo.persistent.TransactionException;
import com.lanrizo.persistent.TransactionManager;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import com.sun.net.httpserver.HttpServer;
import com.lanrizo.util.VectorCache4;
import com.lanrizo.util.huffman.DeCompressorInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Parser on the small site in src/test/resources/site the way SiteSearch does, and reads
 * back what it wrote, following IO.writeTables' layout.
 */
public class ParserTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The canonical site folder; out starts equal to it and moves to a folder of its own once serve
   * runs.
   */
  File site;
  File out;
  HttpServer server;
  String base;
  Parser.ParserState ps;
  /**
   * Page paths relative to base, with '/' separators, in the order they appear in index.sit.
   */
  List<String> pages;
  /**
   * Maps each title to page numbers, which count from 1 because a 0 ends each list in the file.
   */
  Map<String, List<Integer>> titles;
  /**
   * For each page, the 0-based indexes of the pages it links to.
   */
  List<List<Integer>> map;
  /**
   * Maps each keyword to the 0-based indexes of the pages that hold it.
   */
  Map<String, TreeSet<Integer>> keys;

  @Before
  public void copySite() throws Exception {
    // The site is copied so that tests may change its files without touching the resources.
    Path from = new File(getClass().getResource("/site").toURI()).toPath();
    site = folder.newFolder("site").getCanonicalFile();
    // Files.walk gives a folder before its contents, so each folder exists before its files are
    // copied. The root maps to site itself, which newFolder has already made, hence the exists
    // check.
    try (Stream<Path> files = Files.walk(from)) {
      for (Path f : (Iterable<Path>) files::iterator) {
        Path to = site.toPath().resolve(from.relativize(f).toString());
        if (!Files.exists(to)) {
          Files.copy(f, to);
        }
      }
    }
    out = site;
  }

  @After
  public void stopServer() {
    // The server is set only once serve has run.
    if (server != null) {
      server.stop(0);
    }
  }

  /**
   * Serves the copied site on the loopback address, each file with its Last-Modified, and returns
   * the site's URL; the output goes to a folder of its own.
   */
  String serve() throws IOException {
    // Port 0 lets the system pick a free port.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      // The URL path starts with /site/, so it is resolved against the parent of site.
      File file = new File(site.getParentFile(), exchange.getRequestURI().getPath());
      if (file.isFile()) {
        // The file's modification time is sent as Last-Modified.
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
            .format(Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(200, file.length());
        Files.copy(file.toPath(), exchange.getResponseBody());
      } else {
        // A length of -1 sends no body.
        exchange.sendResponseHeaders(404, -1);
      }
      exchange.close();
    });
    server.start();
    out = folder.newFolder("dest");
    return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
        + server.getAddress().getPort() + "/site/";
  }

  /** Runs the Parser on the served site as SiteSearch hands an http location on. */
  List<String> runOverHttp(String url, String... retrieve) throws Exception {
    // On systems whose separator is '/', the replace leaves the URL as it is.
    run((url + "index.html").replace('/', File.separatorChar), "normal", "0", retrieve);
    try (Stream<Path> files = Files.walk(out.toPath())) {
      // Lists the saved files under out, relative and with '/', skipping the sitesrch index
      // folder, and sorts them so the lists compare as strings.
      return files.filter(Files::isRegularFile).map(f -> out.toPath().relativize(f).toString()
          .replace(File.separatorChar, '/')).filter(f -> !f.startsWith("sitesrch/")).sorted()
          .collect(Collectors.toList());
    }
  }

  void run(String location, String mode, String ignoreCase, String... retrieve) throws Exception {
    // Parser output goes to a buffer and is dropped.
    ps = new Parser.ParserState(new PrintStream(new ByteArrayOutputStream()));
    ps.evalCopy = true;
    // -language 1 and -parseFT ".htm;.html" are passed on every run, and the retrieve options are
    // appended after them.
    List<String> args = new ArrayList<>(Arrays.asList(location, "-mode", mode, "-ignoreCase",
        ignoreCase, "-language", "1", "-parseFT", ".htm;.html", "-outDir", out.getPath()));
    args.addAll(Arrays.asList(retrieve));
    // initialize, start and finish must come in this order before read can find the tables.
    Parser.initialize(ps, args.toArray(new String[0]));
    Parser.start(ps);
    Parser.finish(ps);
    read();
  }

  /**
   * A string is one unsigned length byte, so at most 255 bytes, followed by those bytes as
   * ISO-8859-1.
   */
  static String string(DataInputStream in) throws IOException {
    byte[] b = new byte[in.readUnsignedByte()];
    in.readFully(b);
    return new String(b, StandardCharsets.ISO_8859_1);
  }

  DataInputStream open(String name) throws IOException {
    DataInputStream in = new DataInputStream(new DeCompressorInputStream(
        new FileInputStream(new File(out, "sitesrch" + File.separator + name))));
    // After decompression, each table file starts with the bytes 8, 0, 0, which are checked here
    // and skipped.
    assertEquals(8, in.read());
    assertEquals(0, in.read());
    assertEquals(0, in.read());
    return in;
  }

  void read() throws IOException {
    try (DataInputStream in = open("index.sit")) {
      // index.sit holds the base, then a page count and the paths, then a title count and, for
      // each title, its page numbers ending in a 0.
      base = string(in);
      pages = new ArrayList<>();
      for (int n = in.readUnsignedShort(); n > 0; n--) {
        pages.add(string(in).replace(File.separatorChar, '/'));
      }
      titles = new TreeMap<>();
      for (int n = in.readUnsignedShort(); n > 0; n--) {
        List<Integer> sites = new ArrayList<>();
        titles.put(string(in), sites);
        // A 0 ends the list, so About=[3, 4] names pages 2 and 3, that is, about.html and
        // sub/page.htm.
        for (int s; (s = in.readUnsignedShort()) != 0;) {
          sites.add(s);
        }
      }
    }
    try (DataInputStream in = open("map.sit")) {
      map = new ArrayList<>();
      // map.sit holds a page count, then for each page a reference count followed by those 0-based
      // page indexes.
      for (int n = in.readUnsignedShort(); n > 0; n--) {
        List<Integer> references = new ArrayList<>();
        for (int r = in.readUnsignedShort(); r > 0; r--) {
          references.add(in.readUnsignedShort());
        }
        map.add(references);
      }
    }
    try (DataInputStream in = open("keywords.sit")) {
      List<String> names = new ArrayList<>();
      // keywords.sit holds all the names first, then the owner lists in the same order.
      for (int n = in.readUnsignedShort(); n > 0; n--) {
        names.add(string(in));
      }
      // A TreeMap makes toString list the keys in String order, upper case before lower case.
      keys = new TreeMap<>();
      for (String name : names) {
        TreeSet<Integer> owners = new TreeSet<>();
        for (int n = in.readUnsignedShort(); n > 0; n--) {
          owners.add(in.readUnsignedShort());
        }
        keys.put(name, owners);
      }
    }
  }

  String unsatisfiedLinks() throws IOException {
    return new String(Files.readAllBytes(new File(out, "unsatisfiedLinks.txt").toPath()),
        StandardCharsets.ISO_8859_1);
  }

  @Test
  public void startIndexesThePagesItsLinksReach() throws Exception {
    run(site.getPath() + File.separator + "index.html", "normal", "0");

    // The base is the folder of the start page, with a trailing separator.
    assertEquals(site.getPath() + File.separator, base);
    // Pages come in the order the links reach them, the start page first.
    assertEquals("[index.html, extra/more.html, about.html, sub/page.htm]", pages.toString());
    assertEquals("{About=[3, 4], Home & Garden=[1], More=[2]}", titles.toString());
    // index.html links to about.html (2) and sub/page.htm (3).
    assertEquals("[[2, 3], [], [0, 3], [0]]", map.toString());
    assertEquals("{About=[0], All=[2], Deep=[0, 2, 3], Extra=[1], Far=[0], Fish=[0], Gone=[0],"
        + " Grüße=[0], Home=[2], Käse=[0], Secret=[0], Welcome=[0], about=[2], and=[0],"
        + " back=[3], bread=[0], butter=[0], down=[3], fish=[0, 2], garden=[0], home=[3],"
        + " page=[1, 3]}", keys.toString());
    // missing.html is linked but absent; each line ends with CR LF.
    assertEquals(site.getPath() + File.separator + "missing.html\r\n", unsatisfiedLinks());
    assertEquals(4, ps.sites.size());
    // The ParserState sizes match the four pages and 22 keys read back.
    assertEquals(22, ps.keys.size());
  }

  @Test
  public void aFolderLocationIndexesEveryPageBelowIt() throws Exception {
    run(site.getPath(), "normal", "0");

    // Given a folder, the pages come in sorted path order rather than link order.
    assertEquals("[about.html, extra/more.html, index.html, sub/page.htm]", pages.toString());
  }

  @Test
  public void ignoreCaseAndTheModesChooseTheWords() throws Exception {
    // With ignoreCase 1 the words are lower-cased, so Käse becomes käse.
    run(site.getPath() + File.separator + "index.html", "meta", "1");
    assertEquals("{deep=[3], down=[3], fish=[0], käse=[0]}", keys.toString());

    run(site.getPath() + File.separator + "index.html", "text", "0");
    // Unlike normal mode, this mode leaves out Fish, Käse and down.
    assertEquals("[About, All, Deep, Extra, Far, Gone, Grüße, Home, Secret, Welcome, about,"
        + " and, back, bread, butter, fish, garden, home, page]", keys.keySet().toString());
  }

  @Test
  public void updateTakesInChangedNewAndVanishedPages() throws Exception {
    run(site.getPath() + File.separator + "index.html", "normal", "1");
    // about.html gets a new title and a link to new.html, and sub/page.htm is deleted.
    File about = new File(site, "about.html");
    Files.write(about.toPath(), "<title>Story</title>New fish <a href=\"new.html\">story</a>"
        .getBytes(StandardCharsets.ISO_8859_1));
    // Moves the time five seconds on, so that it differs from the time the first run saw.
    about.setLastModified(about.lastModified() + 5000);
    Files.write(new File(site, "new.html").toPath(), "<TITLE>Fresh</TITLE>fresh"
        .getBytes(StandardCharsets.ISO_8859_1));
    new File(site, "sub" + File.separator + "page.htm").delete();

    // update is followed by finish, just as run follows start with finish.
    Parser.update(ps);
    Parser.finish(ps);
    read();

    // new.html takes the place that the deleted page held.
    assertEquals("[index.html, extra/more.html, about.html, new.html]", pages.toString());
    assertEquals("{Fresh=[4], Home & Garden=[1], More=[2], Story=[3]}", titles.toString());
    // index.html now links only to about.html, and about.html links to new.html at 3.
    assertEquals("[[2], [], [3], []]", map.toString());
    assertEquals("{about=[0], and=[0], bread=[0], butter=[0], deep=[0], extra=[1], far=[0],"
        + " fish=[0, 2], fresh=[3], garden=[0], gone=[0], grüße=[0], käse=[0], new=[2],"
        + " page=[1], secret=[0], story=[2], welcome=[0]}", keys.toString());
    // The vanished page is reported before missing.html.
    assertEquals(site.getPath() + File.separator + "sub" + File.separator + "page.htm\r\n"
        + site.getPath() + File.separator + "missing.html\r\n", unsatisfiedLinks());
  }

  @Test
  public void aKeyKeepsEveryPageWhileTheStoreCacheFillsUp() throws Exception {
    // "zz" ends up in the last of the cache's first 1000 slots; the second page adds a page to it
    // and then a key in front of it, and the third page finds it again.
    StringBuilder first = new StringBuilder("<a href=b.html></a><a href=c.html></a> zz");
    // The 999 words w0998 down to w0000 follow zz; with zz itself and the "a" of b.html, the keys
    // come to 1001.
    for (int i = 998; i >= 0; i--) {
      first.append(String.format(" w%04d", i));
    }
    File big = new File(site, "big");
    big.mkdir();
    Files.write(new File(big, "a.html").toPath(), first.toString().getBytes());
    Files.write(new File(big, "b.html").toPath(), "zz a".getBytes());
    Files.write(new File(big, "c.html").toPath(), "zz".getBytes());

    run(big.getPath() + File.separator + "a.html", "normal", "0");

    // zz keeps pages 0, 1 and 2.
    assertEquals("[0, 1, 2]", keys.get("zz").toString());
    assertEquals(1001, keys.size());
  }

  @Test
  public void anHttpLocationIsIndexedFromItsUrl() throws Exception {
    String url = serve();
    // Without a retrieve mode, only unsatisfiedLinks.txt lands in the output folder.
    assertEquals("[unsatisfiedLinks.txt]", runOverHttp(url).toString());

    assertEquals(url, base);
    // Over HTTP, secret.html is reached and indexed, and hidden.html is reported as unsatisfied.
    assertEquals("[index.html, about.html, sub/page.htm, secret.html]", pages.toString());
    assertEquals("{About=[2, 3], Home & Garden=[1], Secret=[4]}", titles.toString());
    assertEquals("[[1, 2, 3], [0, 2], [0], []]", map.toString());
    assertEquals("[0, 1]", keys.get("fish").toString());
    // "classified" is found only in secret.html.
    assertEquals("[3]", keys.get("classified").toString());
    assertEquals(url + "missing.html\r\n" + url + "hidden.html\r\n", unsatisfiedLinks());

    File about = new File(site, "about.html");
    Files.write(about.toPath(), "<title>Story</title>New".getBytes(StandardCharsets.ISO_8859_1));
    // The server sends this new time as Last-Modified.
    about.setLastModified(about.lastModified() + 5000);
    Parser.update(ps);
    Parser.finish(ps);
    read();
    // Secret moves from 4 to 3 and Story takes 4, so the changed page comes back last.
    assertEquals("{About=[2], Home & Garden=[1], Secret=[3], Story=[4]}", titles.toString());
  }

  @Test
  public void retrieveHtmlOnlySavesTheParsedPagesUnderTheOutputFolder() throws Exception {
    // Mode 1 saves only the parsed .htm and .html pages, at their paths below the output folder.
    assertEquals("[about.html, index.html, secret.html, sub/page.htm, unsatisfiedLinks.txt]",
        runOverHttp(serve(), "-retrieveMode", "1").toString());
    // The saved copy matches the served file byte for byte.
    assertEquals(new String(Files.readAllBytes(new File(site, "sub/page.htm").toPath())),
        new String(Files.readAllBytes(new File(out, "sub/page.htm").toPath())));
  }

  @Test
  public void retrieveAllSavesEveryLinkedFileToo() throws Exception {
    // Mode 2 also saves the other linked files: the image and the text file.
    assertEquals("[about.html, index.html, logo.gif, secret.html, sub/notes.txt, sub/page.htm,"
        + " unsatisfiedLinks.txt]", runOverHttp(serve(), "-retrieveMode", "2").toString());
  }

  @Test
  public void retrieveUserDefinedSavesTheLinkedFilesOfTheGivenEndings() throws Exception {
    // With retrieveFT, only .gif and .jpg files are added to the pages, so sub/notes.txt is not
    // saved.
    assertEquals("[about.html, index.html, logo.gif, secret.html, sub/page.htm,"
        + " unsatisfiedLinks.txt]",
        runOverHttp(serve(), "-retrieveFT", ".gif;.jpg", "-retrieveMode", "2").toString());
  }

  @Test
  public void theKeyStoreReadsBackWhatItWrote() throws Exception {
    PersistentKeyEntry entry = new PersistentKeyEntry("fish", 3);
    // The bytes from getBytes pass through the factory and come back as an entry with the same
    // name and owner.
    PersistentKeyEntry back = (PersistentKeyEntry) PersistentKeyEntry.getPersistentObjectFactory(false)
        .createPersistentObject(new ByteBuffer(entry.getBytes().getByteArray()), null);
    assertEquals("fish", back.getName());
    assertEquals(3, back.getOwners().nextElement());

    VectorCache4 cache = new VectorCache4();
    // Index 1500 lies beyond the cache's first 1000 slots.
    cache.setElementAt(back, 1500, true);
    // The cache returns the very object that was stored.
    assertSame(back, cache.elementAt(1500));
  }

  @Test
  public void aFolderThatCannotBeListedGivesFalse() {
    // index.html is a file, not a folder, so it cannot be listed.
    assertFalse(IO.listRecursively(new File(site, "index.html"), new Hashtable()));
  }

  @Test
  public void theStoreBuffersGrowAndReadBackWhatWasWritten() throws Exception {
    // writes at the offset of a fresh buffer run past its capacity
    ByteBuffer b = new ByteBuffer(8);
    // Three ints need 12 bytes against a capacity of 8, so the buffer has to grow.
    for (int i = 1; i <= 3; i++) {
      b.writeInt(i);
    }
    // The length is set to the 12 bytes written before reset goes back to read them.
    b.setLength(12);
    b.reset();
    assertEquals("1 2 3", b.readInt() + " " + b.readInt() + " " + b.readInt());

    // a float takes the four bytes that readFloat reads
    b = new ByteBuffer();
    b.insertFloat(1.5f);
    b.reset();
    assertEquals(1.5f, b.readFloat(), 0f);
    // Exactly four bytes are written for the float.
    assertEquals(4, b.length());

    // DataOutput's write(int) writes one byte
    b = new ByteBuffer();
    b.write(7);
    b.write(8);
    b.setLength(2);
    b.reset();
    // Bytes 7 and 8 read back high byte first, as 0x0708.
    assertEquals(0x0708, b.readShort());

    // read as an InputStream up to its end
    assertArrayEquals(new byte[] {1, 2}, new ByteBuffer(new byte[] {1, 2}).readAllBytes());

    // the int and long buffers grow from no capacity
    assertEquals(5, new IntBuffer(0).append(5).readInt(0));
    // Both buffers start with capacity 0 and must grow for their first value.
    assertEquals(6L, new LongBuffer(0).append(6L).readLong(0));
  }

  @Test
  public void theStoreFileWriterWritesItsJobsInTheOrderQueued() throws Exception {
    File f = folder.newFile("store");
    RandomAccessFile raf = new RandomAccessFile(f, "rw");
    // FileServer is a nested Thread class reached by reflection; its constructor takes the outer
    // vector, null here, and the file.
    Class<?> c = Class.forName("com.lanrizo.persistent.PersistentVector2$FileServer");
    Constructor<?> make = c.getDeclaredConstructor(PersistentVector2.class, RandomAccessFile.class);
    make.setAccessible(true);
    Thread writer = (Thread) make.newInstance(null, raf);
    Method add = c.getDeclaredMethod("addJob", long.class, byte[].class);
    add.setAccessible(true);
    // Offset 0 gets 1, 2, and then offset 1 gets 3 over the 2, so in queue order the file reads 1,
    // 3; the reverse order would give 1, 2.
    add.invoke(writer, 0L, new byte[] {1, 2});
    add.invoke(writer, 1L, new byte[] {3});
    // a job that cannot seek ends the writer's loop, so run() returns after it
    add.invoke(writer, -1L, new byte[0]);
    // run is called on this thread instead of start, so the jobs are written before it returns.
    writer.run();
    raf.close();
    assertArrayEquals(new byte[] {1, 3}, Files.readAllBytes(f.toPath()));
  }

  @Test(timeout = 10000)
  public void twoConcurrentJobsBecomingExclusiveAtOnceDoNotWaitForEachOther() throws Exception {
    ThreadLockManager lock = new ThreadLockManager();
    AtomicInteger exclusive = new AtomicInteger();
    AtomicInteger refused = new AtomicInteger();
    // Each caller leaves in finally, whether it became exclusive or was refused.
    Runnable become = () -> {
      try {
        lock.becomeExclusive();
        exclusive.incrementAndGet();
      } catch (IllegalStateException e) {
        refused.incrementAndGet();
      } finally {
        lock.leave();
      }
    };
    CountDownLatch joined = new CountDownLatch(1);
    // The main thread joins first, and the latch makes sure the other thread has joined too before
    // either tries to become exclusive.
    lock.joinConcurrent();
    Thread other = new Thread(() -> {
      lock.joinConcurrent();
      joined.countDown();
      become.run();
    });
    other.start();
    joined.await();
    // With both threads joined, exactly one becomes exclusive and the other gets
    // IllegalStateException; the timeout fails the test if they wait for each other instead.
    become.run();
    other.join();
    assertEquals(1, exclusive.get());
    assertEquals(1, refused.get());
  }

  /** A part of a transaction that reports an error while committing or fails its rollback. */
  static class Part extends Transaction {
    /**
     * Makes commit report an error through the transaction.
     */
    boolean failCommit;
    /**
     * Makes rollback throw.
     */
    boolean failRollback;
    /**
     * Counts the rollback calls.
     */
    int rollbacks;

    Part(TransactionManager m) {
      super(m);
    }

    Part(TransactionManager m, ByteBuffer in) {
      super(m, in);
    }

    public void beginTransaction(TransactionManager.Transaction t) {
      t.setState(this, 1);
    }

    public ByteBuffer prepareCommit(TransactionManager.Transaction t) {
      return null;
    }

    public void recovery() {}

    public void commit(TransactionManager.Transaction t) {
      if (failCommit) {
        t.error();
      }
    }

    public void postCommit(TransactionManager.Transaction t) {}

    public void rollback(TransactionManager.Transaction t) {
      rollbacks++;
      if (failRollback) {
        throw new IllegalStateException("cannot undo");
      }
    }
  }

  @Test
  public void aRollbackEndsTheTransactionWholly() throws Exception {
    File sync = new File(folder.getRoot(), "keys.sync");
    TransactionManager tm = new TransactionManager(sync);
    // a part rebuilt from the synchronization file is rolled back with the manager's transaction
    tm.beginTransaction(Transaction.UPDATE);
    // The ByteBuffer constructor is the one for a part rebuilt from the synchronization file.
    Part rebuilt = new Part(tm, new ByteBuffer());
    // Each part here calls getTransaction after beginTransaction and before any commit or
    // rollback.
    rebuilt.getTransaction();
    tm.rollback();
    // The rollback reached the rebuilt part once.
    assertEquals(1, rebuilt.rollbacks);

    // an error reported while committing, then the rollback: no recovery is left for the next start
    tm.beginTransaction(Transaction.UPDATE);
    Part part = new Part(tm);
    part.failCommit = true;
    part.getTransaction();
    try {
      // The error reported in commit comes out as a TransactionException.
      tm.commit();
      fail();
    } catch (TransactionException expected) {
    }
    tm.rollback();
    // No synchronization file is left, so nothing remains to recover on the next start.
    assertFalse(sync.exists());

    // a rollback that fails still releases the lock, so the thread can begin again
    tm.beginTransaction(Transaction.UPDATE);
    // part still has failCommit set from above, but only rollback runs here.
    part.failRollback = true;
    part.getTransaction();
    try {
      // The exception thrown in rollback comes out as a TransactionException.
      tm.rollback();
      fail();
    } catch (TransactionException expected) {
    }
    // Beginning again on the same thread shows that the failed rollback released the lock.
    tm.beginTransaction(Transaction.UPDATE);
    tm.rollback();
  }
}
