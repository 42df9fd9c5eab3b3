package com.lanrizo.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import org.junit.Test;

public class ListBoxTest {

  @Test(timeout = 30000)
  public void mainShowsTheSampleListAndReportsAClickedItem() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    Frame frame = null;
    try {
      ListBox.main(new String[0]);
      for (Frame f : Frame.getFrames())
        if ("test ListBox".equals(f.getTitle())) frame = f;
      assertNotNull(frame);
      ListBox box = (ListBox) frame.getComponent(1);
      assertNotNull(box.texture);
      assertEquals(List.of("alice", "bob"), box.getVector());
      while (box.metrics == null) Thread.sleep(50); // set up by the first paint
      EventQueue.invokeAndWait(() -> {});
      // The last pixel row of bob's line, which is drawn from a 4-pixel inset.
      MouseEvent press = new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 20,
          4 + 2 * box.lineHeight - 1, 1, false);
      box.dispatchEvent(press);
      assertEquals("bob", box.getSelectedObjects()[0]);
      assertTrue(out.toString(), out.toString().contains("itemStateChanged : ")
          && out.toString().contains("item=bob"));
    } finally {
      System.setOut(old);
      if (frame != null) frame.dispose();
    }
  }
}
