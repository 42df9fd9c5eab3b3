/*
 * Checks the keyword search behind the viewer's Search panel by filling Util's static tables
 * (keyWords, keyWordData, indexTable) and then calling KeySearcher and Util's list methods on
 * StringLists. Each list is added to a real AWT Frame and given native peers, so the tests need a
 * display, and the frame is disposed after each test. The paging test also installs SearchFrame's
 * static up and down buttons, whose enabled state it then checks after each page.
 */
package com.lanrizo.sitesearch.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrizo.sitesearch.parser.TitleEntry;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.util.Arrays;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/** The search rules of the viewer's Search panel: KeySearcher, the AND of words, paging. */
public class SearchRulesTest {

  /**
   * JUnit makes a new instance for each test, so each test gets its own frame.
   */
  private final Frame frame = new Frame();

  @After
  public void dispose() {
    frame.dispose();
  }

  /** Keys in the writer's case-sensitive order, each with the pages that hold it. */
  private static void keys(String[] names, int[][] pages) {
    Util.keyWords = new Vector(Arrays.asList(names));
    // Each count and each page number takes two chars, a zero char and then the value, so pages
    // {1, 2, 3} become 0,3, 0,1, 0,2, 0,3.
    StringBuffer data = new StringBuffer();
    for (int[] p : pages) {
      data.append((char) 0).append((char) p.length);
      for (int site : p)
        data.append((char) 0).append((char) site);
    }
    Util.keyWordData = data;
  }

  /** A list shown in a window, as the Search panel's lists are, so that it knows its rows. */
  private StringList list() {
    StringList list = new StringList();
    // A null layout keeps the 200 by 100 bounds set below, and addNotify creates the peers, so the
    // list has graphics and font metrics.
    frame.setLayout(null);
    frame.add(list);
    list.setBounds(0, 0, 200, 100);
    frame.addNotify();
    return list;
  }

  @Test
  public void aTypedWordFindsItsKeywordWhateverItsCase() {
    Vector kt = new Vector(Arrays.asList("Apple", "Zebra", "apple", "banana"));
    // "zebra" finds "Zebra" at 1, "apple" matches its own entry at 2 rather than "Apple", and
    // "APPLE" gives 0, the index of "Apple".
    assertEquals(1, KeySearcher.searchKey(kt, "zebra"));
    assertEquals(2, KeySearcher.searchKey(kt, "apple"));
    assertEquals(0, KeySearcher.searchKey(kt, "APPLE"));
  }

  @Test
  public void eachFurtherWordNarrowsThePagesOfTheSelectedKeyword() {
    keys(new String[] {"Apple", "Zebra", "apple", "banana"},
         new int[][] {{0}, {1, 2, 3}, {2, 3}, {3, 0}});
    Util.indexTable = new Vector();
    for (int site = 0; site < 4; site++)
      Util.indexTable.addElement(new TitleEntry("Page " + site, site));
    StringList searchList = list(), finallyList = list();

    // A blank text selects the first keyword, "Apple".
    Util.fillSearchList(searchList, " ");
    assertEquals("Apple", searchList.getSelectedItem());
    // Only the first word picks the selected keyword.
    Util.fillSearchList(searchList, "zebra apple banana");
    assertEquals("Zebra", searchList.getSelectedItem());
    // The pages of Zebra {1, 2, 3}, apple {2, 3} and banana {3, 0} meet only in 3.
    Util.fillSearchFinallyList(searchList, finallyList, "zebra apple banana");
    assertEquals(Arrays.asList(3), Util.searchFinallyEntries);
    finallyList.setSelected(0, false);
    // The row shows the title of the indexTable entry for site 3.
    assertEquals("Page 3", finallyList.getSelectedItem());
  }

  @Test
  public void theScrollbarsReachTheLastItemAndTheEndOfTheWidestLine() {
    StringList list = list();
    FontMetrics fm = list.getGraphics().getFontMetrics();
    // The string is three chars wider than the 200-pixel list.
    String wide = "x".repeat(200 / fm.charWidth('x') + 3);
    list.addItem(wide);
    for (int i = 1; i < 20; i++)
      list.addItem("item " + i);
    Util.colors[5] = Color.lightGray;
    list.paint(list.getGraphics());
    Scrollbar vertical = (Scrollbar) list.getComponent(0), horizontal = (Scrollbar) list.getComponent(1);
    // Setting past the end is clamped: with 20 items the vertical value stops at 19, the last
    // item.
    vertical.setValue(vertical.getMaximum());
    assertEquals(19, vertical.getValue());
    horizontal.setValue(horizontal.getMaximum());
    // With chars 7 pixels wide: 28 + 3 = 31 chars, 217 pixels, and (217 + 15 - 200) / 7 + 1 = 5.
    assertEquals((fm.stringWidth(wide) + 15 - 200) / fm.charWidth('x') + 1, horizontal.getValue());
  }

  @Test
  public void upAndDownPageTheKeywordListByItsRows() {
    StringList searchList = list();
    int rows = searchList.getMaxLines();
    // Two full pages plus two keys: with 5 rows the names run from keya to keyl, indexes 0 to 11.
    String[] names = new String[2 * rows + 2];
    for (int i = 0; i < names.length; i++)
      names[i] = "key" + (char) ('a' + i);
    keys(names, new int[names.length][0]);
    SearchFrame.b_upButton = new ButtonPanel(ButtonPanel.PICTURE_UP, 3);
    SearchFrame.b_downButton = new ButtonPanel(ButtonPanel.PICTURE_DOWN, 3);

    Util.fillSearchList(searchList, 1);
    // From index 1, each page down moves by rows: 1, 6, 11 with 5 rows, and reaching the last key
    // at 11 disables the down button.
    Util.searchListPageDown(searchList);
    assertEquals(names[1 + rows], searchList.getSelectedItem());
    assertTrue("one keyword is left below", SearchFrame.b_downButton.isEnabled());
    Util.searchListPageDown(searchList);
    assertEquals(names[1 + 2 * rows], searchList.getSelectedItem());
    assertFalse(SearchFrame.b_downButton.isEnabled());
    Util.searchListPageUp(searchList);
    Util.searchListPageUp(searchList);
    assertEquals(names[1], searchList.getSelectedItem());
    // A page up from 1 stops at 0 instead of going below it, and disables the up button.
    Util.searchListPageUp(searchList);
    assertEquals(names[0], searchList.getSelectedItem());
    assertFalse(SearchFrame.b_upButton.isEnabled());
    // The last page ends at the last keyword: down keeps it.
    Util.fillSearchList(searchList, rows + 2);
    Util.searchListPageDown(searchList);
    assertEquals(names[rows + 2], searchList.getSelectedItem());
  }
}
