package com.lanrizo.html;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
  Ein HtmlDocument haelt den Text einer HTML-Seite als Folge von Woertern,
  jedes mit einem Code: Schrift (BOLD, HEAD), Umbruch davor (BREAK, PARA),
  Leerzeichen davor (SPACE) und in den Bits ab LINK die Nummer des Links
  (1 = erster Link in links). Bilder und Tabellen werden nicht dargestellt.
*/
public class HtmlDocument {

  static final int BOLD = 1, HEAD = 2, BREAK = 4, PARA = 8, SPACE = 16, LINK = 32;

  StringVector words = new StringVector();
  IntVector codes = new IntVector();
  Vector links = new Vector();

  public HtmlDocument(URL url, boolean useIMGTag) throws IOException {
    final URL base = url;
    Reader in = new InputStreamReader(url.openStream());
    try {
      new ParserDelegator().parse(in, new HTMLEditorKit.ParserCallback() {
        int bold = 0, head = 0, skip = 0, link = 0, pending = 0;

        public void handleText(char[] data, int pos) {
          if (skip > 0) return;
          for (int i = 0; i < data.length; i++) {
            int j = i;
            while (j < data.length && !Character.isWhitespace(data[j])) j++;
            if (j > i) {
              words.addElement(new String(data, i, j - i));
              codes.addElement(pending | (bold > 0 ? BOLD : 0) | (head > 0 ? HEAD : 0) | link * LINK);
              pending = 0;
            }
            if (j < data.length) pending |= SPACE;
            i = j;
          }
        }

        // Zaehlt Titel, Fett und Ueberschriften beim Oeffnen (d=1) und Schliessen (d=-1).
        void tag(HTML.Tag t, int d) {
          if (t == HTML.Tag.TITLE || t == HTML.Tag.SCRIPT || t == HTML.Tag.STYLE) skip += d;
          if (t == HTML.Tag.B || t == HTML.Tag.STRONG) bold += d;
          if (t == HTML.Tag.H1 || t == HTML.Tag.H2 || t == HTML.Tag.H3
              || t == HTML.Tag.H4 || t == HTML.Tag.H5 || t == HTML.Tag.H6) head += d;
          if (t.breaksFlow()) pending |= PARA;
        }

        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
          tag(t, 1);
          Object href = a.getAttribute(HTML.Attribute.HREF);
          if (t == HTML.Tag.A && href != null) {
            try {
              links.addElement(new URL(base, (String) href));
              link = links.size();
            } catch (MalformedURLException e) { }
          }
        }

        public void handleEndTag(HTML.Tag t, int pos) {
          tag(t, -1);
          if (t == HTML.Tag.A) link = 0;
        }

        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
          if (t == HTML.Tag.BR) pending |= BREAK;
          else if (t.breaksFlow()) pending |= PARA;
        }
      }, true);
    } finally {
      in.close();
    }
  }

} // Class HtmlDocument
