package com.lanrizo.sitesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrizo.sitesearch.lib.ButtonPanel;
import com.lanrizo.sitesearch.lib.ImageMap;
import com.lanrizo.sitesearch.lib.MapEntry;
import com.lanrizo.sitesearch.lib.TabButtons;
import com.lanrizo.sitesearch.lib.Util;
import com.lanrizo.sitesearch.lib.treeview.Folder;
import com.lanrizo.sitesearch.lib.treeview.Item;
import com.lanrizo.sitesearch.lib.treeview.RootFolder;
import com.lanrizo.sitesearch.parser.Parser;
import com.lanrizo.stubs.Browser;
import com.lanrizo.util.zip.ZipStreamExport;
import com.lanrizo.util.zip.ZipStreamExportHandler;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer as it is unpacked from Applet.zip beside an index, run through the stand-in browser:
 * the button opens it, and Display on an Index entry shows that entry's page.
 */
public class ViewerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The showing component of the given class name (or the Button of that label) below c. */
  private static Component find(Container c, String name) {
    for (Component child : c.getComponents()) {
      if (child.isShowing() && (child.getClass().getName().endsWith(name)
          || child instanceof Button && ((Button) child).getLabel().equals(name)))
        return child;
      if (child instanceof Container && find((Container) child, name) != null)
        return find((Container) child, name);
    }
    return null;
  }

  private static Component waitFor(String name) throws Exception {
    for (int tries = 0; tries < 100; tries++, Thread.sleep(100))
      for (Frame frame : Frame.getFrames())
        if (frame.isShowing() && find(frame, name) != null)
          return find(frame, name);
    throw new AssertionError(name + " not shown");
  }

  /** The showing TreeView, once it has painted and knows its font. */
  private static Component waitForTree() throws Exception {
    Component tree = waitFor("TreeView");
    Object root = tree.getClass().getField("Root").get(tree);
    for (int tries = 0; tries < 50 && root.getClass().getField("fm").get(root) == null; tries++)
      Thread.sleep(100);
    return tree;
  }

  /** Presses the showing Display button and waits for the host to show the page b/three.htm. */
  private static void displayShowsThree(File site, ByteArrayOutputStream out) throws Exception {
    Component display = waitFor("Display");
    post(display, new Event(display, Event.ACTION_EVENT, "Display"));

    String shown = "showDocument " + new File(site, "b/three.htm").getCanonicalFile().toURI().toURL() + " _blank";
    for (int tries = 0; tries < 50 && !out.toString().contains(shown); tries++)
      Thread.sleep(100);
    assertTrue(out.toString(), out.toString().contains(shown));
  }

  private static void post(Component target, Event event) throws Exception {
    EventQueue.invokeAndWait(() -> target.postEvent(event));
  }

  /** The small site's index with the viewer unpacked beside it, as the creator leaves it. */
  private File site() throws Exception {
    File site = folder.getRoot();
    SmallSite.make(site);
    return viewer(site);
  }

  private File viewer(File site) throws Exception {
    new ZipStreamExport(getClass().getResourceAsStream("/com/lanrizo/sitesearch/installer/Applet.zip"),
        site.getPath(), new ZipStreamExportHandler() {
          public void setDescription(int action) {}
          public void Done() {}
          public void setTempDescription(String description) {}
        }).run();
    return site;
  }

  /** The names of a map folder's children in the viewer, each folder's in brackets. */
  private static String children(Object folder) throws Exception {
    String names = "";
    for (Object item : (Vector) folder.getClass().getField("Root").get(folder)) {
      Object name = item.getClass().getMethod("getName").invoke(item);
      names += item.getClass().getSimpleName().equals("Folder") ? "[" + name + "] " : name + " ";
    }
    return names;
  }

  private static void page(File site, String name, String links) throws Exception {
    Files.writeString(new File(site, name + ".htm").toPath(),
        "<html><head><title>" + name + "</title></head><body>" + links + "</body></html>");
  }

  @Test
  public void aMapFolderShowsTheLinksOfItsPage() throws Exception {
    // Pages are numbered as they are reached: home 0, a 1, b 2, p3..p12 3-12, c 13. The history
    // of c's folder holds 13, which does not hold back the link to p3.
    File site = folder.getRoot();
    String links = "";
    for (int i = 3; i <= 12; i++) {
      page(site, "p" + i, "");
      links += "<a href=p" + i + ".htm>p</a>";
    }
    page(site, "index", "<a href=a.htm>a</a><a href=b.htm>b</a>");
    page(site, "a", links);
    page(site, "b", "<a href=c.htm>c</a>");
    page(site, "c", "<a href=p3.htm>p</a>");
    Parser.ParserState ps = new Parser.ParserState(new PrintStream(OutputStream.nullOutputStream()));
    Parser.initialize(ps, new String[] {new File(site, "index.htm").getPath(), "-outDir", site.getPath(),
        "-mode", "normal", "-ignoreCase", "0", "-parseFT", "htm", "-language", "1"});
    Parser.start(ps);
    Parser.finish(ps);
    File page = new File(viewer(site), "sitesrch.htm");
    Files.writeString(page.toPath(), Files.readString(page.toPath()).replace("</applet>",
        "<param name=target value=applet><param name=selectedPanel value=3></applet>")
        .replace("width=\"100\" height=\"30\"", "width=\"400\" height=\"400\""));
    // A history of 12 does not hold 2.
    assertTrue(new MapEntry(12, "").addReference(2));
    try {
      new Browser(page.getPath());
      Component tree = waitForTree();
      Object root = tree.getClass().getField("Root").get(tree);
      // A double click on the name of b, the third row, opens it; then on c below it.
      Event open = new Event(tree, 0, Event.MOUSE_DOWN, 28, 43, 2, 0);
      open.clickCount = 2;
      post(tree, open);
      Object b = ((Vector) root.getClass().getField("Root").get(root)).elementAt(1);
      assertEquals("[c] ", children(b));
      open.x = 45;
      open.y = 60;
      post(tree, open);
      assertEquals("p3 ", children(((Vector) b.getClass().getField("Root").get(b)).elementAt(0)));
    } finally {
      for (Frame frame : Frame.getFrames())
        frame.dispose();
    }
  }

  /** The lowest row of the image that holds a black pixel, or -1. */
  private static int lowestBlackRow(BufferedImage image) {
    for (int y = image.getHeight() - 1; y >= 0; y--)
      for (int x = 0; x < image.getWidth(); x++)
        if ((image.getRGB(x, y) & 0xffffff) == 0)
          return y;
    return -1;
  }

  @Test
  public void theViewersWidgetsDrawAndFireWhereTheyAre() throws Exception {
    Util.colors[3] = Color.lightGray;
    // A caption lies within its button, across it and down it.
    ButtonPanel button = new ButtonPanel("OK", 3);
    button.setSize(40, 20);
    button.setDrawDirection(ButtonPanel.DIRECTION_HORIZONTAL);
    BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
    button.paint(image.getGraphics());
    assertTrue(lowestBlackRow(image) >= 10);
    button.setSize(20, 40);
    button.setDrawDirection(ButtonPanel.DIRECTION_VERTICAL);
    image = new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB);
    button.paint(image.getGraphics());
    assertTrue(lowestBlackRow(image) >= 20 + image.getGraphics().getFontMetrics().getAscent() / 2);

    // Tabs of a panel placed at x 100 start at its own left edge; a tab added to captions gets
    // its ID.
    TabButtons tabs = new TabButtons(new String[] {"Topics", "Index"}, 45, 0);
    tabs.addButton("Map", 3);
    tabs.setBounds(100, 0, 183, 20);
    image = new BufferedImage(183, 20, BufferedImage.TYPE_INT_RGB);
    tabs.paint(image.getGraphics());
    assertEquals(Color.white.getRGB(), image.getRGB(10, 0));
    tabs.setSelected(2);
    assertEquals(3, tabs.getID());

    // A press on an area of a single action map fires its action once.
    final int[] actions = {0};
    Panel parent = new Panel() {
      public boolean action(Event e, Object arg) {
        actions[0]++;
        return true;
      }
    };
    ImageMap map = new ImageMap(image, ImageMap.SINGLE_ACTION_EVENTS);
    parent.add(map);
    map.addShape(new Rectangle(0, 0, 10, 10), "go");
    map.postEvent(new Event(map, 0, Event.MOUSE_DOWN, 5, 5, 0, 0));
    assertEquals(1, actions[0]);
  }

  @Test
  public void treeChildrenSortCaseBlindFoldersFirstAndGoBelowTheirFolder() throws Exception {
    RootFolder root = new RootFolder(null, "r", null);
    root.addItem("a", null);
    root.addItem("c", null);
    root.addItem("B", null);
    root.addFolder("z", null);
    assertEquals("[z] a B c ", children(root));

    // PositionMap takes each item before it joins its folder.
    Class<?> positions = Class.forName("com.lanrizo.sitesearch.lib.treeview.PositionMap");
    Constructor<?> make = positions.getDeclaredConstructor();
    make.setAccessible(true);
    Object rows = make.newInstance();
    Method insert = positions.getMethod("insertItem", Item.class);
    insert.setAccessible(true);
    root = new RootFolder(null, "r", null);
    Folder a = root.addFolder("a", null), b = root.addFolder("b", null);
    Item x = a.addItem("x", null), y = a.addItem("y", null);
    root.Root.removeAllElements();
    a.Root.removeAllElements();
    for (Item item : new Item[] {root, a, b, x, y}) {
      insert.invoke(rows, item);
      if (item.getParent() != null)
        item.getParent().Root.addElement(item);
    }
    assertEquals("PositionMap ->\n0\t:r\n1\t: a\n2\t:  x\n3\t:  y\n4\t: b\n", rows.toString());
  }

  @Test
  public void theTabButtonFontParamsGiveTheTabCaptionsTheirFont() throws Exception {
    File page = new File(site(), "sitesrch.htm");
    Files.writeString(page.toPath(), Files.readString(page.toPath()).replace("</applet>",
        "<param name=tabButtonFont value=Serif><param name=tabButtonFontSize value=20></applet>"));
    try {
      new Browser(page.getPath());
      Component button = waitFor("DocFatherPanel");
      post(button, new Event(button, 0, Event.MOUSE_DOWN, 5, 5, 0, 0));
      Component tabs = waitFor("TabButtons");
      Graphics g = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
      EventQueue.invokeAndWait(() -> tabs.paint(g));
      assertEquals(new Font("Serif", Font.PLAIN, 20), g.getFont());
    } finally {
      for (Frame frame : Frame.getFrames())
        frame.dispose();
    }
  }

  @Test
  public void topicsShowsThePagesInTheirFoldersAndDisplayShowsOne() throws Exception {
    File site = site();
    File page = new File(site, "sitesrch.htm");
    Files.writeString(page.toPath(), Files.readString(page.toPath()).replace("</applet>",
        "<param name=target value=applet><param name=selectedPanel value=0></applet>")
        .replace("width=\"100\" height=\"30\"", "width=\"400\" height=\"400\""));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      new Browser(page.getPath());
      // Rows: Topics, [a], [b], Home. A double click opens b, a click selects Three below it.
      Component tree = waitForTree();
      Event open = new Event(tree, 0, Event.MOUSE_DOWN, 28, 43, 2, 0);
      open.clickCount = 2;
      post(tree, open);
      post(tree, new Event(tree, 0, Event.MOUSE_DOWN, 45, 60, 0, 0));
      displayShowsThree(site, out);
    } finally {
      System.setOut(stdout);
      for (Frame frame : Frame.getFrames())
        frame.dispose();
    }
  }

  @Test
  public void theButtonOpensTheViewerAndDisplayShowsTheSelectedTitlesPage() throws Exception {
    File site = site();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      new Browser(new File(site, "sitesrch.htm").getPath());
      Component button = waitFor("DocFatherPanel");
      post(button, new Event(button, 0, Event.MOUSE_DOWN, 5, 5, 0, 0));

      // The Index panel opens first: Home, Shared, Three. A click on the third row selects Three.
      Component list = waitFor("StringList");
      int row = list.getFontMetrics(list.getFont()).getHeight();
      post(list, new Event(list, 0, Event.MOUSE_DOWN, 5, 2 * row + 1, 0, 0));
      displayShowsThree(site, out);
    } finally {
      System.setOut(stdout);
      for (Frame frame : Frame.getFrames())
        frame.dispose();
    }
  }
}
