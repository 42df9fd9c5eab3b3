package com.lanrizo.html;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import org.junit.Test;

/** The HTML view: lines wrapped to the width, links found under a point. */
public class HtmlCanvasTest {

  static URL page(String name, String html) throws Exception {
    File dir = new File(System.getProperty("java.io.tmpdir"), "htmlcanvastest");
    dir.mkdirs();
    File f = new File(dir, name);
    FileWriter w = new FileWriter(f);
    w.write(html);
    w.close();
    return f.toURI().toURL();
  }

  /** The words of the page that a browser shows, for the creator's Help tests. */
  public static String text(HtmlBrowser b) {
    StringBuffer sb = new StringBuffer();
    synchronized (b.canvas) {
      StringVector words = b.canvas.doc.words;
      for (words.reset(); words.hasMoreElements(); ) sb.append(words.nextElement()).append(' ');
    }
    return sb.toString();
  }

  public static HtmlCanvas canvasOf(HtmlBrowser b) {
    return b.canvas;
  }

  static HtmlCanvas canvas(URL url, int width) throws Exception {
    HtmlCanvas c = new HtmlCanvas();
    c.changeDocument(new HtmlDocument(url, true));
    c.setWidth(width);
    return c;
  }

  @Test
  public void wrapsWordsToTheWidthAndBreaksAtBr() throws Exception {
    URL one = page("one.htm", "<html><head><title>not shown</title></head><body>"
        + "<p>alpha beta gamma delta</p></body></html>");
    URL two = page("two.htm", "<p>alpha beta<br>gamma delta</p>");
    int line = canvas(one, 2000).getVirtualHeight();
    // each word on a line of its own when the width holds only one
    assertTrue(canvas(one, 20).getVirtualHeight() >= line + 3 * (line - 10));
    int broken = canvas(two, 2000).getVirtualHeight();
    assertTrue(broken > line && broken < line + 2 * (line - 10));
  }

  @Test
  public void findsTheLinkUnderAPointAcrossWrappedLines() throws Exception {
    URL url = page("links.htm", "<p>plain <a href=\"sub/next.htm\">the link text</a></p>");
    URL target = new URL(url, "sub/next.htm");
    HtmlCanvas wide = canvas(url, 2000);
    assertNull(wide.getHref(6, 8));
    int x = 6;
    while (x < 300 && wide.getHref(x, 8) == null) x++;
    assertTrue(x > 20 && x < 300);
    assertEquals(target, wide.getHref(x, 8));
    assertNull(wide.getHref(x, wide.getVirtualHeight() + 5));

    // one word a line: the link's last word sits at the start of the last line
    HtmlCanvas narrow = canvas(url, 20);
    int h = narrow.getVirtualHeight();
    assertNull(narrow.getHref(6, 8));
    assertEquals(target, narrow.getHref(6, h - 8));
    narrow.setStart(h - 20);
    assertEquals(target, narrow.getHref(6, 12));
  }

  @Test
  public void aWordListTrimmedToNothingTakesWordsAgain() {
    StringVector words = new StringVector();
    words.trimToSize();
    words.addElement("alpha");
    words.reset();
    assertEquals("alpha", words.nextElement());
    IntVector codes = new IntVector();
    codes.trimToSize();
    codes.addElement(7);
    codes.reset();
    assertEquals(7, codes.nextElement());
  }
}
