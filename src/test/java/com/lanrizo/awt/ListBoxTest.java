/*
 * Exercises several widgets of the package: ListBox through its main and through direct events,
 * MultiText's preferred size, SplitPanel's validation and painting, Picture without an image,
 * ImageMap's action thread, and TreeView's hidden rows, Ctrl-click selection and Return key. The
 * frames that tests create are disposed at the end.
 */
package com.lanrizo.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrizo.awt.treeview.Folder;
import com.lanrizo.awt.treeview.TreeView;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

public class ListBoxTest {

  @Test(timeout = 30000)
  public void mainShowsTheSampleListAndReportsAClickedItem() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // System.out is captured so the printed itemStateChanged line can be checked; the old stream
    // is put back in finally.
    System.setOut(new PrintStream(out, true));
    Frame frame = null;
    try {
      ListBox.main(new String[0]);
      for (Frame f : Frame.getFrames())
        if ("test ListBox".equals(f.getTitle())) frame = f;
      assertNotNull(frame);
      // The frame's component at index 1 is taken as the ListBox; the cast fails if main adds its
      // components in another order.
      ListBox box = (ListBox) frame.getComponent(1);
      assertNotNull(box.texture);
      assertEquals(List.of("alice", "bob"), box.getVector());
      while (box.metrics == null) Thread.sleep(50); // set up by the first paint
      // Lets events already queued be processed before the press is dispatched.
      EventQueue.invokeAndWait(() -> {});
      // The last pixel row of bob's line, which is drawn from a 4-pixel inset.
      MouseEvent press = new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 20,
          4 + 2 * box.lineHeight - 1, 1, false);
      // With a lineHeight of 15, y is 4 + 30 - 1 = 33, the last row of the second line, which
      // spans 19 to 33.
      box.dispatchEvent(press);
      assertEquals("bob", box.getSelectedObjects()[0]);
      assertTrue(out.toString(), out.toString().contains("itemStateChanged : ")
          && out.toString().contains("item=bob"));
    } finally {
      System.setOut(old);
      if (frame != null) frame.dispose();
    }
  }

  private static Graphics graphics() {
    return new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
  }

  @Test(timeout = 30000)
  public void listBoxTakesAnEmptyListAnEmptyLineAndTheUpArrowAtTheTop() throws Exception {
    Frame frame = new Frame();
    try {
      EventQueue.invokeAndWait(() -> { // no paint of its own in between
        ListBox box = new ListBox();
        frame.add(box);
        frame.pack();
        Vector<Object> told = new Vector<>();
        box.addItemListener(e -> told.add(e.getItem()));
        // Home on a list that holds no items yet must pass without an exception and without
        // telling the listener.
        box.processKeyEvent(new KeyEvent(box, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_HOME, '\0'));
        box.setList(new Vector<>(List.of("alice", "")));
        box.paint(graphics());
        // After a paint, lineHeight matches the font height even with an empty string among the
        // items.
        assertEquals(box.metrics.getHeight(), box.lineHeight);
        // An up step from the scrollbar at the top leaves alice selected, and the listener hears
        // of no change throughout.
        box.adjustmentValueChanged(new AdjustmentEvent(box.v,
            AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, 0));
        assertEquals("alice", box.getSelectedObjects()[0]);
        assertEquals(List.of(), told);
      });
    } finally {
      frame.dispose();
    }
  }

  @Test
  public void multiTextAtItsPreferredSizeShowsEveryLineAndIsAsWideAsTheWidestLine() {
    MultiText text = new MultiText("one" + System.lineSeparator() + "three");
    Font font = new Font("SansSerif", Font.PLAIN, 12);
    text.setFont(font);
    FontMetrics fm = text.getFontMetrics(font);
    text.setSize(text.getPreferredSize());
    // The preferred width is the widest line plus 4: if "three" measures 30 pixels, the width is
    // 34.
    assertEquals(fm.stringWidth("three") + 4, text.getWidth());
    text.paint(graphics());
    // Painted at its preferred size, both lines are viewable.
    assertEquals(2, text.getViewableLines());
  }

  @Test(timeout = 30000)
  public void splitPanelValidatesOnAnyThreadAndPaintsItsLightweightChildren() throws Exception {
    Frame frame = new Frame();
    try {
      boolean[] painted = new boolean[1];
      SplitPanel split = new SplitPanel(SplitPanel.HORIZONTAL, 50);
      split.add("Top", new Component() {
        public void paint(Graphics g) {
          painted[0] = true;
        }
      });
      frame.add(split);
      frame.setSize(200, 200);
      frame.setVisible(true);
      EventQueue.invokeAndWait(() -> {});
      // validate is called from the test thread here, not the event thread, and must still
      // complete.
      split.validate();
      split.processMouseEvent(new MouseEvent(split, MouseEvent.MOUSE_EXITED, 0, 0, 5, 5, 0, false));
      // The Top child is a lightweight Component, so it is drawn only if the split panel's paint
      // reaches it.
      split.paint(graphics());
      assertTrue(painted[0]);
    } finally {
      frame.dispose();
    }
  }

  @Test
  public void pictureWithoutAnImagePaintsNothing() {
    new Picture(null, false).paint(graphics());
  }

  @Test(timeout = 30000)
  public void imageMapEndsItsThreadWhenItLeavesTheWindow() throws Exception {
    Frame frame = new Frame();
    ImageMap map = new ImageMap(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB),
        ImageMap.CONTINUOUS_ACTION_EVENTS);
    map.addShape(new Rectangle(0, 0, 10, 10), "go");
    frame.add(map);
    frame.pack();
    map.processMouseEvent(
        new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
    // Keeps the thread started by the press so it can be joined after the frame is gone.
    Thread thread = map.thread;
    map.processMouseEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
    frame.dispose();
    // Waits up to 5 seconds; the thread must have ended by then.
    thread.join(5000);
    assertFalse(thread.isAlive());
  }

  @Test(timeout = 30000)
  public void treeViewFindsNoHiddenRowTogglesTheCtrlClickedItemAndOpensItOnReturn()
      throws Exception {
    Frame frame = new Frame();
    try {
      TreeView tree = new TreeView(frame, "/", null);
      // The root gets font metrics by hand because the tree has been neither shown nor painted
      // yet.
      tree.Root.fm = tree.getFontMetrics(new Font("SansSerif", Font.PLAIN, 12));
      tree.addItem("b.html", null);
      Folder docs = tree.addFolder("docs", null);
      docs.addItem("a.html", null);
      // Rows: the root, b.html, docs and, hidden in the closed docs, a.html.
      assertNull(tree.Root.visibleItemAt(3));
      frame.add(tree);
      frame.pack();
      frame.setVisible(true); // a key event reaches a showing component only
      // The point 25, 10 + 2 * DISTANCE aims at the third row, docs, with Ctrl held; the selection
      // afterwards holds docs alone.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_MASK,
          25, 10 + 2 * TreeView.DISTANCE, 1, false));
      assertEquals(List.of(docs), tree.Root.getSelection());
      // A typed newline opens the selected folder.
      tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
      assertTrue(docs.isOpen());
    } finally {
      frame.dispose();
    }
  }
}
