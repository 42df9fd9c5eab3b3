package com.lanrizo.html;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.net.URL;
import java.util.Vector;

/**
  Darstellungsbereich fuer ein HtmlDocument: bricht die Woerter auf die
  gesetzte Breite um, zeigt den Ausschnitt ab start und findet die Links
  (Href, in Zeilen und Pixeln) unter einer Mausposition.
*/
public class HtmlCanvas extends Canvas {

  private static final int GAP = 5;

  // Schrift je Code & (BOLD|HEAD)
  static final Font[] FONTS = {
    new Font("Serif", Font.PLAIN, 12), new Font("Serif", Font.BOLD, 12),
    new Font("SansSerif", Font.BOLD, 16), new Font("SansSerif", Font.BOLD, 16) };

  HtmlDocument doc;
  int width = 0, start = 0, virtualHeight = 0;

  // Ergebnis des letzten Umbruchs: Oberkante jeder Zeile und die Links
  IntVector lineTops = new IntVector();
  Vector hrefs = new Vector();

  public void changeDocument(HtmlDocument doc) {
    this.doc = doc;
    start = 0;
    if (width > 0) format(null);
    repaint();
  }

  public void setWidth(int width) {
    this.width = width;
    format(null);
    repaint();
  }

  public void setStart(int start) {
    this.start = start;
    repaint();
  }

  public int getVirtualHeight() {
    return virtualHeight;
  }

  public void paint(Graphics g) {
    format(g);
  }

/**
  Liefert die URL des Links an der Stelle x,y des Darstellungsbereichs
  oder null. Wie format synchronisiert: beide laufen ueber die Cursor der
  Vektoren, aus dem Lade-Thread des Browsers wie aus dem AWT-Thread.
*/
  public synchronized URL getHref(int x, int y) {
    IntVector tops = lineTops;
    y += start;
    if (y >= virtualHeight) return null;
    int line = -1;
    tops.reset();
    while (tops.hasMoreElements() && tops.nextElement() <= y) line++;
    for (int i = 0; i < hrefs.size(); i++) {
      Href h = (Href) hrefs.elementAt(i);
      if ((line > h.startLine || line == h.startLine && x >= h.startOffset)
          && (line < h.endLine || line == h.endLine && x < h.endOffset))
        return h.url;
    }
    return null;
  }

/**
  Bricht das Dokument auf die Breite um. Ohne Graphics werden die Zeilen,
  die Links und die virtuelle Hoehe neu bestimmt, sonst die sichtbaren
  Woerter gezeichnet.
*/
  synchronized void format(Graphics g) {
    if (doc == null) return;
    IntVector tops = new IntVector();
    Vector found = new Vector();
    Href href = null;
    int x = GAP, y = GAP, h = 0, line = -1, ascent = 0, link = 0;
    doc.words.reset();
    doc.codes.reset();
    while (doc.words.hasMoreElements()) {
      String word = doc.words.nextElement();
      int code = doc.codes.nextElement();
      FontMetrics fm = getFontMetrics(FONTS[code & 3]);
      int w = fm.stringWidth(word);
      if ((code & HtmlDocument.SPACE) != 0 && x > GAP) x += fm.charWidth(' ');
      if (line < 0 || (code & (HtmlDocument.BREAK | HtmlDocument.PARA)) != 0
          || x > GAP && x + w > width - GAP) {
        if (line >= 0) y += h + ((code & HtmlDocument.PARA) != 0 ? fm.getHeight() / 2 : 0);
        tops.addElement(y);
        line++;
        x = GAP;
        h = fm.getHeight();
        ascent = fm.getAscent();
      }
      if (code / HtmlDocument.LINK != link || href == null) {
        link = code / HtmlDocument.LINK;
        href = null;
        if (link > 0) {
          found.addElement(href = new Href());
          href.url = (URL) doc.links.elementAt(link - 1);
          href.startLine = line;
          href.startOffset = x;
        }
      }
      if (href != null) {
        href.endLine = line;
        href.endOffset = x + w;
      }
      if (g != null && y + h > start && y < start + getSize().height) {
        g.setFont(FONTS[code & 3]);
        g.setColor(link > 0 ? Color.blue : getForeground());
        g.drawString(word, x, y - start + ascent);
        if (link > 0) g.drawLine(x, y - start + ascent + 1, x + w, y - start + ascent + 1);
      }
      x += w;
    }
    if (g == null) {
      lineTops = tops;
      hrefs = found;
      virtualHeight = y + h + GAP;
    }
  }

} // Class HtmlCanvas
