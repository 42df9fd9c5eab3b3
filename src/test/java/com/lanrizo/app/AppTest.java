/*
 * Runs App.main with java.home pointed at a temporary folder, checks the window's first bounds,
 * moves and closes it, then checks that both the saved properties and a second App carry the moved
 * bounds.
 */
package com.lanrizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 30000)
  public void mainOpensAWindowThatSavesItsGeometryOnClose() throws Exception {
    // The geometry lives in <java.home>/App.properties.
    String javaHome = System.getProperty("java.home");
    // The properties file lands in this temporary folder; the finally block restores java.home for
    // later tests.
    System.setProperty("java.home", tmp.getRoot().getPath());
    Frame again = null;
    try {
      App.main(new String[0]);
      Frame app = null;
      for (Frame f : Frame.getFrames())
        if (f.isShowing() && App.class.getName().equals(f.getTitle())) app = f;
      assertNotNull(app);
      assertEquals(new Rectangle(20, 20, 610, 440), app.getBounds());
      // The X server moves it, and may undo a move made while the window is still being mapped.
      while (app.getX() != 30 || app.getY() != 40) {
        // The move is repeated every 100 ms until the position sticks; if it never does, the 30
        // second timeout ends the test.
        app.setBounds(30, 40, 300, 200);
        Thread.sleep(100);
      }
      app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
      // dispatchEvent handles the closing event on this thread, so the frame is already disposed
      // when this is checked.
      assertFalse(app.isDisplayable());
      Properties saved = new Properties();
      try (FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "App.properties"))) {
        saved.load(in);
      }
      // The four properties joined by spaces read "30 40 300 200" after the move above.
      assertEquals("30 40 300 200", saved.getProperty("window.x") + " " + saved.getProperty("window.y")
          + " " + saved.getProperty("window.width") + " " + saved.getProperty("window.height"));
      // A new App reads the file just written and must open at those bounds.
      again = new App(new String[0]);
      assertEquals(new Rectangle(30, 40, 300, 200), again.getBounds());
    } finally {
      System.setProperty("java.home", javaHome);
      if (again != null) again.dispose();
    }
  }
}
