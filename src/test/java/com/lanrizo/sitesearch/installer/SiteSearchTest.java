/*
 * Drives the SiteSearch creator window through its own action and item handlers on the AWT event
 * thread, against a fresh copy of the creator-site resources and an empty folder that open() makes
 * java.home while the constructor runs. Each test opens a window, sets its fields directly, fires
 * commands such as "start", "back" or "createFolder", then checks the panels shown, the files
 * written into the site or a destination folder, and the saved properties. Runs that end in
 * System.exit go through child(), which starts this class's main in a second JVM with a mode, the
 * home folder and the site folder, and returns the exit status and output. tearDown disposes every
 * frame, so a later test's help() finds only its own Help window.
 */
package com.lanrizo.sitesearch.installer;

import static org.junit.Assert.*;

import com.lanrizo.awt.MultiText;
import com.lanrizo.html.HtmlBrowser;
import com.lanrizo.html.HtmlCanvasTest;
import com.sun.net.httpserver.HttpServer;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The creator window's jobs, run through SiteSearch's own handlers on a copy of the test site
 * creator-site. Its settings file goes to a temporary folder that stands in for java.home.
 */
public class SiteSearchTest {

  /** What the done panel says of the test site. */
  static final String COUNTS = "4 pages indexed, 1 links unavailable,\n4 titles, 19 keywords";

  /**
   * setUp makes both folders fresh for each test, so definition files a test writes and the
   * sitesrch output of a run touch only this copy.
   */
  File home, site;
  SiteSearch s;

  @Before
  public void setUp() throws Exception {
    home = Files.createTempDirectory("creator-home").toFile();
    site = Files.createTempDirectory("creator-site").toFile();
    File from = new File(SiteSearchTest.class.getResource("/creator-site").toURI());
    // Files.copy of a directory makes only an empty folder, so the copy holds the files at the top
    // level of creator-site.
    for (String name : from.list())
      Files.copy(new File(from, name).toPath(), new File(site, name).toPath());
  }

  @After
  public void tearDown() {
    // Disposes every frame, the SiteSearch window and any Help window alike.
    for (Frame f : Frame.getFrames()) f.dispose();
  }

  /** Opens the window; Resources reads java.home as it starts, AWT and its fonts before that. */
  static SiteSearch open(File home) {
    // Asking for font metrics makes AWT load its fonts while java.home still points at the running
    // JDK.
    new Canvas().getFontMetrics(new Font("Serif", Font.PLAIN, 12));
    String jdk = System.getProperty("java.home");
    // The swap lasts only for the constructor; finally restores it even when the constructor
    // throws, and child() relies on that to find bin/java under the real java.home.
    System.setProperty("java.home", home.getPath());
    try {
      return new SiteSearch(new String[0]);
    } finally {
      System.setProperty("java.home", jdk);
    }
  }

  /**
   * invokeAndWait returns only after the handler has run, so the assertions after act see the
   * panel it swapped in; work the handler leaves to other threads is awaited with waitFor.
   */
  void act(String cmd) throws Exception {
    EventQueue.invokeAndWait(() -> s.actionPerformed(new ActionEvent(s, ActionEvent.ACTION_PERFORMED, cmd)));
  }

  /**
   * Sets the box's state first, then delivers the ItemEvent by hand, because setState alone sends
   * no event to listeners.
   */
  void tick(Checkbox box, boolean on) throws Exception {
    EventQueue.invokeAndWait(() -> {
      box.setState(on);
      s.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
          on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    });
  }

  static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    // Polls every 50 ms up to 600 times, about 30 seconds, then checks once more so a timeout
    // fails with the message naming what never happened.
    for (int i = 0; i < 600 && !done.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(what, done.getAsBoolean());
  }

  /** Starts on the site's index page and waits for the done panel; returns its message. */
  String run() throws Exception {
    // A plain file path, not a file: URL.
    s.Location.setText(new File(site, "index.htm").getPath());
    act("start");
    // The parent check waits until the done panel is placed in the window itself, not only
    // created.
    waitFor("done panel", () -> s.done != null && s.done.getParent() == s);
    // The first MultiText in the done panel holds the message.
    return ((MultiText) find(s.done, MultiText.class)).getLabel();
  }

  /**
   * Depth-first search in component order; returns the first component that is an instance of
   * type, or null when there is none.
   */
  static Component find(Container c, Class type) {
    for (Component child : c.getComponents()) {
      Component found = type.isInstance(child) ? child
          : child instanceof Container ? find((Container) child, type) : null;
      if (found != null) return found;
    }
    return null;
  }

  static Help help() {
    // Frames disposed earlier are not showing, so they are skipped.
    for (Frame f : Frame.getFrames())
      if (f instanceof Help && f.isShowing()) return (Help) f;
    return null;
  }

  static String helpText() throws Exception {
    // Takes the Help window's first component as its HtmlBrowser; with no Help showing this
    // throws, which the callers inside waitFor treat as not yet.
    return HtmlCanvasTest.text((HtmlBrowser) help().getComponent(0));
  }

  @Test
  public void opensWithTheSettingsSavedAtTheLastRun() throws Exception {
    Properties p = new Properties();
    String[] saved = { "url", "/srv/www/index.htm", "licenseKey", "123456789", "fileTypes", ".htm",
        "reentrant", "TRUE", "reentranceDelay", "7", "ignoreCase", "TRUE", "mode", "meta",
        "retrieve", "TRUE", "retrieve.destinationFolder", "/srv/copy", "retrieve.fileTypes", ".png",
        "retrieve.mode", "user defined", "window.x", "33", "window.y", "44" };
    // The array holds key and value pairs, stored as a properties file before the window opens.
    for (int i = 0; i < saved.length; i += 2) p.put(saved[i], saved[i + 1]);
    FileOutputStream out = new FileOutputStream(new File(home, "SiteSearch.properties"));
    p.store(out, null);
    out.close();
    s = open(home);
    assertEquals("/srv/www/index.htm", s.Location.getText());
    assertEquals("123456789", s.licenseKey.getText());
    assertEquals(".htm", s.fileTypes.getText());
    assertTrue(s.reentrant.getState());
    assertEquals("7", s.reentranceDelay.getText());
    assertTrue(s.ignoreCase.getState());
    assertEquals("meta", s.mode.getSelectedItem());
    assertTrue(s.retrieve.getState());
    // A saved retrieve of TRUE brings the retrieve options into the options panel as the window
    // opens.
    assertSame(s.options, s.retrieveoptions.getParent());
    assertEquals("/srv/copy", s.retrieveoptions.destinationFolder.getText());
    assertEquals(".png", s.retrieveoptions.retrieveFiles.getText());
    // The saved text "user defined" is expected to select the third entry of retrieveMode.
    assertEquals(2, s.retrieveoptions.retrieveMode.getSelectedIndex());
    assertEquals(33, s.getLocation().x);
    assertEquals(44, s.getLocation().y);
    // the textured panels paint their labels: dark pixels where the first label stands
    Component label = find(s, com.lanrizo.awt.Text.class);
    // The image has the size of the label's parent, because that panel paints the label over its
    // texture.
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(label.getParent().getWidth(),
        label.getParent().getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() -> label.getParent().paint(img.getGraphics()));
    int dark = 0;
    for (int x = 0; x < label.getWidth(); x++)
      for (int y = 0; y < label.getHeight(); y++)
        if ((img.getRGB(label.getX() + x, label.getY() + y) & 0xff) < 0x40) dark++;
    assertTrue(dark > 20);
  }

  @Test
  public void browsePutsThePickedPageInTheLocationField() throws Exception {
    s = open(home);
    // invokeLater rather than invokeAndWait: the modal FileDialog holds the handler until it is
    // hidden, and the test thread must stay free to find and close it.
    EventQueue.invokeLater(() -> s.actionPerformed(new ActionEvent(s, ActionEvent.ACTION_PERFORMED, "search")));
    FileDialog[] fd = new FileDialog[1];
    waitFor("file dialog", () -> {
      for (Window w : Window.getWindows())
        if (w instanceof FileDialog && w.isShowing()) fd[0] = (FileDialog) w;
      return fd[0] != null;
    });
    EventQueue.invokeAndWait(() -> {
      // The trailing separator lets the directory join the file name into a path.
      fd[0].setDirectory(site.getPath() + File.separator);
      fd[0].setFile("page2.htm");
      // Hiding the dialog ends its modal show, and the handler then reads the directory and file
      // set here.
      fd[0].setVisible(false);
    });
    // Polled, since the field is set on the event thread after the dialog returns.
    waitFor("location", () -> s.Location.getText().equals(new File(site, "page2.htm").getPath()));
  }

  // each check of "start" opens the Help window on its page
  @Test
  public void eachFailedCheckOpensItsHelpPage() throws Exception {
    s = open(home);
    // Each case gives a location, a delay and the text its Help page must show; the last case has
    // a valid location and delay and fails only on the destination, which is the file page2.htm in
    // all four.
    String[][] cases = {
      { new File(site, "nothere.htm").getPath(), "5", "The location cannot be used" },
      { "http://host:port/", "5", "The location cannot be used" },
      { new File(site, "index.htm").getPath(), "five", "The delay is not a number" },
      { new File(site, "index.htm").getPath(), "5", "The destination is a file" } };
    // Retrieve stays ticked for every case, so the first three show that the location and delay
    // checks come before the destination check.
    tick(s.retrieve, true);
    s.retrieveoptions.destinationFolder.setText(new File(site, "page2.htm").getPath());
    for (String[] c : cases) {
      s.Location.setText(c[0]);
      s.reentranceDelay.setText(c[1]);
      act("start");
      // start opens the Help window before act returns; only its page arrives later, hence the
      // poll.
      assertNotNull(c[0], help());
      waitFor(c[2], () -> { try { return helpText().contains(c[2]); } catch (Exception e) { return false; } });
      // Disposed so the next case's help() sees only the window that case opens.
      help().dispose();
    }
    // No case gets far enough to start a run.
    assertNull(s.messager);
  }

  // the retrieve options, and the panels for a missing destination
  @Test
  public void retrieveAsksForAMissingDestinationAndSaysWhenItCannotBeMade() throws Exception {
    s = open(home);
    assertTrue(s.retrieve.isShowing());
    tick(s.retrieve, true);
    assertSame(s.options, s.retrieveoptions.getParent());
    tick(s.retrieve, false);
    assertNull(s.retrieveoptions.getParent());
    tick(s.retrieve, true);
    s.Location.setText(new File(site, "index.htm").getPath());
    // A folder under page2.htm, which is a file, so it cannot be made.
    String blocked = new File(new File(site, "page2.htm"), "copy").getPath();
    s.retrieveoptions.destinationFolder.setText(blocked);
    act("start");
    // A missing destination swaps the confirm panel into options, showing the path.
    assertSame(s.options, s.confirm.getParent());
    assertEquals(blocked, s.confirm.Path.getText());
    act("back");
    assertSame(s.options, s.retrieveoptions.getParent());
    act("start");
    // Creating under a file fails and swaps in the failed panel with the same path.
    act("createFolder");
    assertSame(s.options, s.failed.getParent());
    assertEquals(blocked, s.failed.Path.getText());
    act("back");
    assertSame(s.options, s.retrieveoptions.getParent());
    // Neither way round starts a run.
    assertNull(s.messager);
    // a folder that can be made: Create folder makes it and starts
    File copy = new File(site, "copy");
    s.retrieveoptions.destinationFolder.setText(copy.getPath());
    act("start");
    assertSame(s.options, s.confirm.getParent());
    act("createFolder");
    assertTrue(copy.isDirectory());
    // Only done is checked here, not that it has been placed in the window.
    waitFor("done panel", () -> s.done != null);
    assertTrue(new File(copy, "sitesrch/index.sit").isFile());
    // the viewer is unpacked beside the index there, and the done panel names it
    assertTrue(new File(copy, "sitesrch.htm").isFile());
    String done = ((MultiText) find(s.done, MultiText.class)).getLabel();
    assertTrue(done, done.contains(new File(copy, "sitesrch.htm").getPath()));
  }

  // the window's close box saves the settings
  @Test
  public void theCloseBoxSavesTheWindowGeometry() throws Exception {
    s = open(home);
    java.awt.Rectangle[] at = new java.awt.Rectangle[1];
    EventQueue.invokeAndWait(() -> {
      at[0] = s.getBounds();
      // The bounds are read in the same event-thread task just before closing, so they match what
      // the close saves.
      s.dispatchEvent(new java.awt.event.WindowEvent(s, java.awt.event.WindowEvent.WINDOW_CLOSING));
    });
    // The close disposes the window and saves before dispatchEvent returns.
    assertFalse(s.isDisplayable());
    assertEquals(Integer.toString(at[0].x), saved().getProperty("window.x"));
    assertEquals(Integer.toString(at[0].height), saved().getProperty("window.height"));
  }

  /** Where the canvas shows the link to url, scanning in steps of two pixels. */
  static int[] linkAt(com.lanrizo.html.HtmlCanvas c, URL url) {
    // Scans the whole virtual height at the canvas's current scroll, so the y found for the same
    // link drops by the scroll amount; a link smaller than two pixels can be missed.
    for (int y = 0; y < c.getVirtualHeight(); y += 2)
      for (int x = 0; x < c.getSize().width; x += 2)
        if (url.equals(c.getHref(x, y))) return new int[] { x, y };
    // fail throws; the return only satisfies the compiler.
    fail("no link to " + url);
    return null;
  }

  // the Help window scrolls, shows the link under the mouse, follows a click and closes
  @Test
  public void helpScrollsFollowsALinkAndCloses() throws Exception {
    s = open(home);
    s.Location.setText(new File(site, "nothere.htm").getPath());
    act("start");
    Help h = help();
    HtmlBrowser b = (HtmlBrowser) h.getComponent(0);
    com.lanrizo.html.HtmlCanvas c = HtmlCanvasTest.canvasOf(b);
    new java.awt.Robot().waitForIdle(); // the window system has placed it: a small window scrolls
    // 300 by 100 makes the page taller than the view, so the scrollbar gets a range.
    EventQueue.invokeAndWait(() -> { h.setSize(300, 100); h.validate(); });
    Scrollbar bar = (Scrollbar) find(b, Scrollbar.class);
    // A maximum above 40 makes 20 a value the bar can hold.
    assertTrue(bar.getMaximum() > 40);
    URL delay = Help.class.getResource("errorDelay.htm");
    int[] before = linkAt(c, delay);
    // a click on the scrollbar's arrow: the value moves one step and the canvas follows
    EventQueue.invokeAndWait(() -> {
      bar.setValue(20);
      // setValue notifies no listener; the AdjustmentEvent delivers the change as an arrow click
      // would.
      bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_INCREMENT, 20));
    });
    int[] at = linkAt(c, delay);
    // Scrolling by 20 moves the link up by 20: a link first found at y 60 is then found at y 40.
    assertEquals(before[1] - 20, at[1]);
    int x = at[0], y = at[1];
    // Moving over the link shows its URL as the Help window's message.
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));
    assertEquals(delay.toString(), h.getMessage());
    // Pressing on the link loads its page into the same window.
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false)));
    waitFor("delay page", () -> { try { return helpText().contains("The delay is not a number"); } catch (Exception e) { return false; } });
    // the scrollbar's last value brings the page's last line into view
    EventQueue.invokeAndWait(() -> bar.setValue(bar.getMaximum()));
    // AWT clamps the value to maximum less the visible amount, which the test expects to equal
    // virtual height less canvas height less one, e.g. 400 and 100 give 299.
    assertEquals(c.getVirtualHeight() - c.getSize().height - 1, bar.getValue());
    EventQueue.invokeAndWait(() -> h.actionPerformed(new ActionEvent(h, ActionEvent.ACTION_PERFORMED, "close")));
    assertFalse(h.isDisplayable());
    // Closing Help leaves the creator window open.
    assertTrue(s.isShowing());
  }

  @Test
  public void indexesALocalSiteAndUnpacksTheViewerBesideIt() throws Exception {
    s = open(home);
    // Default settings: home holds no properties file yet.
    String done = run();
    for (String name : new String[] { "sitesrch/index.sit", "sitesrch/map.sit", "sitesrch/keywords.sit",
        "unsatisfiedLinks.txt", "sitesrch.htm" })
      assertTrue(name, new File(site, name).isFile());
    assertTrue(done, done.contains(COUNTS));
    assertTrue(done, done.contains(new File(site, "sitesrch.htm").getPath()));
    // res holds the settings of the run just made; mode defaults to "normal".
    assertEquals(new File(site, "index.htm").getPath(), s.res.getProperty("url"));
    assertEquals("normal", s.res.getProperty("mode"));
  }

  // an http: location is indexed into the destination folder, which gets its pages too
  @Test
  public void anHttpLocationIsIndexedAndRetrievedIntoTheDestination() throws Exception {
    // Port 0 lets the system choose a free port on the loopback address.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", x -> {
      // Serves the site copy by request path; a missing file gets 404 with no body, so the run
      // reports the same counts as a local one.
      File file = new File(site, x.getRequestURI().getPath());
      byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
      x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) x.getResponseBody().write(body);
      x.close();
    });
    server.start();
    try {
      s = open(home);
      tick(s.retrieve, true);
      File dest = Files.createTempDirectory("creator-dest").toFile();
      s.retrieveoptions.destinationFolder.setText(dest.getPath());
      s.Location.setText("http://" + server.getAddress().getAddress().getHostAddress() + ":"
          + server.getAddress().getPort() + "/index.htm");
      act("start");
      waitFor("done panel", () -> s.done != null && s.done.getParent() == s);
      String done = ((MultiText) find(s.done, MultiText.class)).getLabel();
      assertTrue(done, done.contains(COUNTS));
      // Retrieve also copies the fetched pages into the destination, secret.htm among them.
      for (String name : new String[] { "sitesrch/index.sit", "sitesrch.htm", "index.htm", "secret.htm" })
        assertTrue(name, new File(dest, name).isFile());
    } finally {
      server.stop(0);
    }
  }

  // each keyword option of the window, and each definition file beside the start page
  @Test
  public void theKeywordOptionsShapeTheIndex() throws Exception {
    // Each variant names an option or a definition file, its value, and the message expected;
    // against COUNTS, for example, ignoreCase drops the keywords from 19 to 18, while
    // additional.txt adds a page and 2 keywords.
    String[][] variants = {
      { "ignoreCase", "", "4 pages indexed, 1 links unavailable,\n4 titles, 18 keywords" },
      { "mode", "meta", "4 pages indexed, 1 links unavailable,\n4 titles, 2 keywords" },
      { "fileTypes", ".htm", "3 pages indexed, 1 links unavailable,\n3 titles, 17 keywords" },
      { "forbiddenKeys.txt", "banana", "4 pages indexed, 1 links unavailable,\n4 titles, 18 keywords" },
      { "forbidden.txt", "secret.htm", "3 pages indexed, 1 links unavailable,\n3 titles, 17 keywords" },
      { "additional.txt", "extra.htm", "5 pages indexed, 1 links unavailable,\n5 titles, 21 keywords" } };
    for (String[] v : variants) {
      // Deleted so a properties file left by an earlier variant cannot carry its options into this
      // one.
      new File(home, "SiteSearch.properties").delete();
      s = open(home);
      if (v[0].equals("ignoreCase")) tick(s.ignoreCase, true);
      if (v[0].equals("mode")) s.mode.select(v[1]);
      if (v[0].equals("fileTypes")) s.fileTypes.setText(v[1]);
      File definitions = new File(site, v[0]);
      // Names ending in .txt are written beside the start page as one-line definition files.
      if (v[0].endsWith(".txt")) Files.write(definitions.toPath(), (v[1] + "\n").getBytes());
      String done = run();
      assertTrue(v[0] + ": " + done, done.contains(v[2]));
      // Removed so the next variant runs without it.
      definitions.delete();
      s.dispose();
    }
  }

  // a key that RVal refuses runs as an evaluation copy
  @Test
  public void aRefusedKeyRunsAsAnEvaluationCopy() throws Exception {
    s = open(home);
    s.licenseKey.setText("123456789");
    // The run still indexes the whole site.
    assertTrue(run().contains(COUNTS));
    assertFalse(s.registered);
  }

  // while Reentrant stays ticked, the index follows the pages
  @Test
  public void reentrantUpdatesTheIndexUntilUnticked() throws Exception {
    s = open(home);
    tick(s.reentrant, true);
    // A delay of 0 starts each new pass right after the last.
    s.reentranceDelay.setText("0");
    s.Location.setText(new File(site, "index.htm").getPath());
    act("start");
    File keys = new File(site, "sitesrch/keywords.sit");
    waitFor("first pass", () -> new File(site, "sitesrch.htm").isFile());
    byte[] first = Files.readAllBytes(keys.toPath());
    File page = new File(site, "page2.htm");
    Files.write(page.toPath(), "<html><head><title>Second</title></head><body>Grape melon zucchini</body></html>".getBytes());
    // Moves the page's modification time ahead of the first pass.
    page.setLastModified(System.currentTimeMillis() + 5000);
    waitFor("update", () -> { try { return !java.util.Arrays.equals(first, Files.readAllBytes(keys.toPath())); } catch (Exception e) { return false; } });
    // No done panel while Reentrant stays ticked.
    assertNull(s.done);
    tick(s.reentrant, false);
    // Unticking lets the run end and show the done panel.
    waitFor("done panel", () -> s.done != null);
  }

  /** Runs this class's main in a JVM of its own; returns its exit status and output. */
  Object[] child(String mode) throws Exception {
    // Same JVM binary and class path; the arguments follow main's order of mode, home and site.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), SiteSearchTest.class.getName(), mode,
        home.getPath(), site.getPath()).redirectErrorStream(true).start();
    // The output is read to its end before waitFor, so the child cannot stall on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    // waitFor's exit status boxes to an Integer, compared with 0 or 1 by the tests.
    return new Object[] { p.waitFor(), out };
  }

  Properties saved() throws Exception {
    Properties p = new Properties();
    InputStream in = new FileInputStream(new File(home, "SiteSearch.properties"));
    p.load(in);
    in.close();
    return p;
  }

  /** The child JVM: opens the window on the site and starts; then cancels, presses Done or waits. */
  public static void main(String[] a) throws Exception {
    // Kept so the shutdown hook writes to the stream that child() reads.
    PrintStream out = System.out;
    SiteSearchTest t = new SiteSearchTest();
    t.home = new File(a[1]);
    t.site = new File(a[2]);
    t.s = open(t.home);
    // At exit the hook prints the messager's label, which the tests search for the run's last
    // message.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> out.println(t.s.messager.msg.getLabel())));
    if (a[0].equals("cancel")) {
      // A 60-second delay holds the run between passes, so the cancel arrives after the first pass
      // ends.
      t.tick(t.s.reentrant, true);
      t.s.reentranceDelay.setText("60");
      t.s.Location.setText(new File(t.site, "index.htm").getPath());
      t.act("start");
      waitFor("first pass", () -> new File(t.site, "sitesrch.htm").isFile());
      Thread.sleep(500);
      t.act("cancel");
    } else if (a[0].equals("done")) {
      t.run();
      // Presses the done panel's button by the command it carries.
      t.act(((Button) find(t.s.done, Button.class)).getActionCommand());
    } else {
      t.s.Location.setText(new File(t.site, "index.htm").getPath());
      t.act("start");
    }
    // In any other mode the run must exit by itself; failing that within 60 seconds, status 3 is
    // neither 0 nor 1.
    Thread.sleep(60000);
    System.exit(3);
  }

  // Cancel while parsing
  @Test
  public void cancelWhileParsingSavesAndExits() throws Exception {
    Object[] r = child("cancel");
    assertEquals(r[1].toString(), 0, r[0]);
    assertTrue(r[1].toString(), r[1].toString().contains("Parsing canceled."));
    // The child ticked Reentrant, and the cancel saved that setting.
    assertEquals("TRUE", saved().getProperty("reentrant"));
  }

  // Done (the Close command) saves the settings of the run and exits
  @Test
  public void doneSavesAndExits() throws Exception {
    Object[] r = child("done");
    assertEquals(r[1].toString(), 0, r[0]);
    assertEquals(new File(site, "index.htm").getPath(), saved().getProperty("url"));
  }

  // a failure while parsing writes error.log and exits with status 1
  @Test
  public void aParseFailureWritesErrorLogAndExits1() throws Exception {
    // With this line in forbiddenKeys.txt the run is expected to fail, write error.log in the site
    // and exit with 1.
    Files.write(new File(site, "forbiddenKeys.txt").toPath(), "+many\n".getBytes());
    Object[] r = child("fail");
    assertEquals(r[1].toString(), 1, r[0]);
    String log = new String(Files.readAllBytes(new File(site, "error.log").toPath()));
    assertTrue(log, log.contains("many"));
  }
}
