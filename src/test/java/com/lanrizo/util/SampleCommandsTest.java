/*
 * Runs the sample main methods of the util classes with System.out and System.in swapped for
 * buffers, and compares what they print. It also checks single rules of SymbolDecoder,
 * VectorCache, VectorCache4, Pds, Comparator, Pair, LocaleUtil and Util directly.
 */
package com.lanrizo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import org.junit.Test;

public class SampleCommandsTest {

  /** Runs main with the given standard input and returns what it printed, lines joined by \n. */
  private static String run(Runnable main, InputStream stdin) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream oldOut = System.out;
    InputStream oldIn = System.in;
    // Output is written as UTF-8 and decoded the same way, so non-ASCII text compares the same on
    // any platform charset.
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    System.setIn(stdin);
    try {
      main.run();
    } finally {
      // The streams are restored in finally, so a failing main leaves them as they were.
      System.setOut(oldOut);
      System.setIn(oldIn);
    }
    // Line separators become \n, so the expected strings hold on any platform.
    return new String(out.toByteArray(), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
  }

  private static InputStream empty() {
    return new ByteArrayInputStream(new byte[0]);
  }

  @Test
  public void symbolDecoderMainDecodesItsSample() {
    assertEquals(" halloú\n", run(() -> SymbolDecoder.main(new String[0]), empty()));
  }

  @Test
  public void decodeReplacesEveryNamedEntityAndKeepsTheTextAfterIt() {
    // Every key starting with '&' in the symbols table, followed by ";xy", must decode to its
    // value with xy kept; the key serves as the failure message.
    for (Enumeration e = SymbolDecoder.symbols.keys(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      if (key.startsWith("&"))
        assertEquals(key, SymbolDecoder.symbols.getProperty(key) + "xy", SymbolDecoder.decode(key + ";xy"));
    }
    assertEquals("\u00DE \u00FE", SymbolDecoder.decode("&THORN; &thorn;"));
  }

  @Test
  public void sortableVectorMainSortsAndLooksUp() {
    assertEquals("[Tomo, Ubbo, Vito]\nsa contains \"Tomo\".\nsa dont contains \"A\".\n",
        run(() -> SortableVector.main(new String[0]), empty()));
  }

  @Test
  public void quicksortMainSortsByLength() {
    assertEquals("vorher:\nWsdfsdf\nEsdf\nFsdfsdfsdfs\nVsdfd\n"
        + "sortiert nach Länge:\nEsdf\nVsdfd\nWsdfsdf\nFsdfsdfsdfs\n",
        run(() -> Quicksort.main(new String[0]), empty()));
  }

  @Test(timeout = 20000)
  public void insertionsortMainSortsTheTypedCharsUntilHash() {
    // One char per read, as typed at a console.
    InputStream typed = new ByteArrayInputStream("dbc#".getBytes()) {
      public synchronized int read(byte[] b, int off, int len) {
        return super.read(b, off, Math.min(len, 1));
      }
    };
    // After each char, the sorted chars are printed: d, then b d, then b c d; '#' sorts before the
    // letters, so it comes first at the end.
    assertEquals("Enter a char. Press '#' to exit.\nSorting...\nd\nSorting...\nb\nd\n"
        + "Sorting...\nb\nc\nd\nSorting...\n#\nb\nc\nd\n",
        run(() -> Insertionsort.main(new String[0]), typed));
  }

  @Test
  public void decodeTakesAnEntityOrAmpersandAtTheEndOfTheText() {
    // At the end of the text, a lone '&' stays, "&lt" decodes without its semicolon, "&#65" gives
    // A, and "&#" with no digits stays.
    assertEquals("a&", SymbolDecoder.decode("a&"));
    assertEquals("a<", SymbolDecoder.decode("a&lt"));
    assertEquals("aA", SymbolDecoder.decode("a&#65"));
    assertEquals("a&#", SymbolDecoder.decode("a&#"));
  }

  @Test
  public void decode2KeepsTheSemicolonOfTextThatIsNoEntity() {
    // "&lt;" decodes, "&x;" is not an entity and keeps its semicolon, and the '&' before " chips"
    // stays.
    assertEquals("<b &x; fish & chips; c", SymbolDecoder.decode2("&lt;b &x; fish & chips; c"));
  }

  @Test
  public void vectorCacheInsertWithoutShiftReplacesTheEntryOfTheSameKey() {
    VectorCache cache = new VectorCache();
    // Two inserts at key 7 without shifting leave one entry, the later one.
    cache.insertElementAt("a", 7, false, true);
    cache.insertElementAt("b", 7, false, true);
    assertEquals(1, cache.size());
    assertEquals("b", cache.elementAt(7));
  }

  @Test
  public void vectorCache4InsertKeepsTheLastEntryOfAFullArray() {
    VectorCache4 cache = new VectorCache4();
    // The 1001 inserts at 0 push the first value, 0, to index 1000, which the full array still
    // holds.
    for (int i = 0; i <= 1000; i++)
      cache.insertElementAt(Integer.valueOf(i), 0, false);
    assertEquals(0, cache.elementAt(1000));
  }

  @Test
  public void pdsInsertsClearsAndListsAnyValues() {
    Pds p = new Pds();
    p.insert(0, "a");
    p.add(1);
    assertEquals(2, p.size());
    assertEquals(1, p.toArray()[1]);
    p.clear();
    assertTrue(p.isEmpty());
    assertTrue(p.equals(new Pds()));
    p.add("b");
    p.remove(0);
    assertTrue(p.isEmpty());
  }

  @Test
  public void comparatorsOrderFarApartAndLongNumbers() {
    // MAX_VALUE minus -1 would overflow int, yet the result must still be positive.
    assertTrue(new Comparator.IntegerComparator().compareTo(Integer.MAX_VALUE, -1) > 0);
    // A 21-digit number must beat a 20-digit one, though both lie beyond the range of long.
    assertTrue(new Comparator.SubNumericalObjectComparator()
        .compareTo("a100000000000000000000", "a99999999999999999999") > 0);
  }

  @Test
  public void pairsWithEqualKeysAreEqual() {
    // Equality goes by key alone, since the values differ.
    assertEquals(new Pair("k", "v"), new Pair("k", "w"));
  }

  @Test
  public void localeUtilNamesTheDefaultCountry() {
    Locale old = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      // The country code of Germany is appended after an underscore.
      assertEquals("res_DE", LocaleUtil.localizeResourceName("res"));
    } finally {
      Locale.setDefault(old);
    }
  }

  @Test
  public void patternMatchedRetriesTheWildcardOneCharacterLater() {
    // The star must give up one 'a' before "aab" matches.
    assertTrue(Util.patternMatched("*aab", "aaab", '?', '*'));
    // The first ".htm" is not at the end, so the star must run on past it.
    assertTrue(Util.patternMatched("*.htm", "a.htm.htm", '?', '*'));
    // The trailing 'c' leaves "ab" unmatched at the end.
    assertFalse(Util.patternMatched("*ab", "abc", '?', '*'));
  }

  @Test
  public void doubleToStringKeepsTheFractionsZerosAndTheSign() {
    // At two places, 3.0625 prints as 3.06, keeping the fraction's leading zero.
    assertEquals("3.06", Util.doubleToString(3.0625, 2));
    assertEquals("-3.75", Util.doubleToString(-3.75, 2));
    // The sign is kept even when the whole part is zero.
    assertEquals("-0.25", Util.doubleToString(-0.25, 2));
  }

  @Test
  public void parseColorGivesThePresetForShortUnknownNames() {
    // An unknown short name and an empty name both give the preset, "darkred" is red made darker,
    // and without a preset an unknown name throws.
    assertEquals(Color.black, Util.parseColor("tan", Color.black));
    assertEquals(Color.black, Util.parseColor("", Color.black));
    assertEquals(Color.red.darker(), Util.parseColor("darkred", Color.black));
    assertThrows(IllegalArgumentException.class, () -> Util.parseColor("tan"));
  }

  @Test(timeout = 10000)
  public void replaceWithAnEmptySearchKeepsTheString() {
    // The timeout fails the test if an empty search loops.
    assertEquals("abc", Util.replace("abc", "", "x"));
  }
}
