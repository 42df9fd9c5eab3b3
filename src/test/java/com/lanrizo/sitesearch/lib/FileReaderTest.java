/*
 * Checks that an index built by SmallSite.make reads back through FileReader and KeySearcher into
 * Util's static tables, the same shared state the viewer uses. The second test replaces those
 * tables first, since statics keep what earlier tests left, and must call readTitles before the
 * names helper can work. The first test feeds ShortNote's code tree a block that arrives in two
 * pieces.
 */
package com.lanrizo.sitesearch.lib;

import static org.junit.Assert.assertEquals;

import com.lanrizo.sitesearch.SmallSite;
import com.lanrizo.sitesearch.parser.LinkEntry;
import com.lanrizo.sitesearch.parser.SiteEntry;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The index that the Parser writes through IO.writeTables, read back as the viewer reads it. */
public class FileReaderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Turns site numbers into page names through Util.sitesTable, so readTitles must have filled
   * that table first.
   */
  private static Set<String> names(Vector sites) {
    Set<String> names = new HashSet<String>();
    for (Object site : sites)
      names.add(((SiteEntry) Util.sitesTable.elementAt((Integer) site)).name);
    return names;
  }

  @Test
  public void theCodeTreeReadsABlockThatComesInTwoPieces() throws Exception {
    // Clears the tree, then gives A and B the codes "0" and "1".
    ShortNote.reset();
    ShortNote.treeRoot.addNote('A', "0");
    ShortNote.treeRoot.addNote('B', "1");
    // 512 bytes split into two 256-byte streams, so reading the block whole takes two reads.
    byte[] block = new byte[512];
    block[0] = (byte) 0x80;
    // A SequenceInputStream hands out one of its streams per read.
    ShortNote.setSource(new DataInputStream(new SequenceInputStream(
        new ByteArrayInputStream(block, 0, 256), new ByteArrayInputStream(block, 256, 256))));
    assertEquals('B', ShortNote.treeRoot.read());
    assertEquals('A', ShortNote.treeRoot.read());
  }

  @Test
  public void readsThePagesTitlesKeysAndLinksThatTheParserWrote() throws Exception {
    SmallSite.make(folder.getRoot());
    URL codeBase = new File(folder.getRoot(), "sitesrch/").toURI().toURL();
    // Fresh tables, so nothing left by earlier tests shows up in the lookups.
    Util.sitesTable = new Vector();
    Util.indexTable = new Vector();
    Util.keyWords = new Vector();

    assertEquals(8, FileReader.readTitles(codeBase));
    // initialDir is the folder above sitesrch, with a trailing separator.
    assertEquals(folder.getRoot().getPath() + File.separator, Util.initialDir);
    // Site numbers 0 to 3 cover the four pages in any order; the loop then checks that each
    // entry's index matches its position.
    assertEquals(Set.of("index.htm", "a/one.htm", "a/two.htm", "b/three.htm"), names(new Vector(Set.of(0, 1, 2, 3))));
    for (int i = 0; i < 4; i++)
      assertEquals(i, ((SiteEntry) Util.sitesTable.elementAt(i)).index);
    assertEquals(3, Util.indexTable.size());
    assertEquals(Set.of("a/one.htm", "a/two.htm"), names(KeySearcher.getTitleEntry("Shared").sites));

    StringBuffer data = FileReader.readKeys(codeBase);
    // Keyword lookup keeps case: "apple" and "Apple" lead to different pages.
    assertEquals(Set.of("a/one.htm", "b/three.htm"),
                 names(KeySearcher.getKeywordLocations(data, KeySearcher.getKeyEntry(Util.keyWords, "Zebra"))));
    assertEquals(Set.of("a/one.htm", "a/two.htm"),
                 names(KeySearcher.getKeywordLocations(data, KeySearcher.getKeyEntry(Util.keyWords, "apple"))));
    assertEquals(Set.of("index.htm"),
                 names(KeySearcher.getKeywordLocations(data, KeySearcher.getKeyEntry(Util.keyWords, "Apple"))));

    assertEquals(8, FileReader.readMap(codeBase));
    // The first site under the title Home gives the entry in Util.map whose references are that
    // page's links.
    int home = (Integer) KeySearcher.getTitleEntry("Home").sites.elementAt(0);
    assertEquals(Set.of("a/one.htm", "b/three.htm"), names(((LinkEntry) Util.map.elementAt(home)).references));
  }
}
