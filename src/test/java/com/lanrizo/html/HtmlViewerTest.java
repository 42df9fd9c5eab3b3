/*
 * Loads a long page whose first line links to a second page into an HtmlViewer, scrolls it to the
 * end, then checks that hovering at 8,10 puts the second page's URL in the status label and that a
 * press there loads the second page, whose own link at that point leads back to the first.
 */
package com.lanrizo.html;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.net.URL;
import org.junit.Test;

/** The viewer shows the link under the mouse in its status label and follows a click. */
public class HtmlViewerTest {

  static void mouse(HtmlViewer v, int id) throws Exception {
    // Dispatches on the event thread and waits for it, so the status is set before the assertion
    // reads it.
    EventQueue.invokeAndWait(() -> v.canvas.dispatchEvent(
        new MouseEvent(v.canvas, id, System.currentTimeMillis(), 0, 8, 10, 1, false)));
  }

  @Test
  public void statusShowsTheLinkAndAClickLoadsIt() throws Exception {
    URL first = HtmlCanvasTest.page("first.htm", "<p><a href=\"second.htm\">Second</a> page</p>"
        + "<p>more</p>".repeat(30));
    URL second = HtmlCanvasTest.page("second.htm", "<p><a href=\"first.htm\">First</a> page</p>");
    Frame f = new Frame();
    HtmlViewer v = new HtmlViewer(first, true);
    f.add(v);
    f.setSize(300, 200);
    f.setVisible(true);
    try {
      // the scrollbar's last value brings the page's last line into view
      EventQueue.invokeAndWait(() -> v.scrollbar.setValue(v.scrollbar.getMaximum()));
      // For a virtual height of 900 and a canvas 170 high, the last value is 900 - 170 - 1 = 729.
      assertEquals(v.canvas.getVirtualHeight() - v.canvas.getSize().height - 1, v.scrollbar.getValue());
      mouse(v, MouseEvent.MOUSE_MOVED);
      assertEquals(second.toString(), v.Status.getText());
      mouse(v, MouseEvent.MOUSE_PRESSED);
      // Polls up to 100 times every 50 ms, about 5 seconds, for the second page to be shown.
      for (int i = 0; i < 100 && !first.equals(v.canvas.getHref(8, 10)); i++) Thread.sleep(50);
      assertEquals(first, v.canvas.getHref(8, 10));
    } finally {
      f.dispose();
    }
  }
}
