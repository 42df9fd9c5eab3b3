package com.lanrizo.sitesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrizo.stubs.Browser;
import com.lanrizo.util.zip.ZipStreamExport;
import com.lanrizo.util.zip.ZipStreamExportHandler;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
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

  private static void post(Component target, Event event) throws Exception {
    EventQueue.invokeAndWait(() -> target.postEvent(event));
  }

  /** The small site's index with the viewer unpacked beside it, as the creator leaves it. */
  private File site() throws Exception {
    File site = folder.getRoot();
    SmallSite.make(site);
    new ZipStreamExport(getClass().getResourceAsStream("/com/lanrizo/sitesearch/installer/Applet.zip"),
        site.getPath(), new ZipStreamExportHandler() {
          public void setDescription(int action) {}
          public void Done() {}
          public void setTempDescription(String description) {}
        }).run();
    return site;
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
      Component display = waitFor("Display");
      post(display, new Event(display, Event.ACTION_EVENT, "Display"));

      String shown = "showDocument " + new File(site, "b/three.htm").getCanonicalFile().toURI().toURL() + " _blank";
      for (int tries = 0; tries < 50 && !out.toString().contains(shown); tries++)
        Thread.sleep(100);
      assertTrue(out.toString(), out.toString().contains(shown));
    } finally {
      System.setOut(stdout);
      for (Frame frame : Frame.getFrames())
        frame.dispose();
    }
  }
}
