/*
 * Writes four linked pages under the given folder, two of them in subfolders a and b, and runs the
 * Parser over them, starting from index.htm.
 */
package com.lanrizo.sitesearch;

import com.lanrizo.sitesearch.parser.Parser;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.OutputStream;

/** A small site of four pages, indexed by the Parser into its sitesrch folder. */
public class SmallSite {

  private static void page(File folder, String name, String title, String body) throws Exception {
    File file = new File(folder, name);
    // Creates the a or b subfolder the first time a page in it is written.
    file.getParentFile().mkdirs();
    try (FileWriter w = new FileWriter(file)) {
      w.write("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }
  }

  public static void make(File folder) throws Exception {
    page(folder, "index.htm", "Home", "Welcome to the Apple site. <a href=\"a/one.htm\">one</a> <a href=\"b/three.htm\">three</a>");
    // one.htm and two.htm share the title Shared, so the titles across the site are Home, Shared
    // and Three.
    page(folder, "a/one.htm", "Shared", "Zebra eats an apple. <a href=\"two.htm\">two</a>");
    page(folder, "a/two.htm", "Shared", "An apple and a banana. <a href=\"../index.htm\">home</a>");
    page(folder, "b/three.htm", "Three", "Zebra likes banana.");
    // The Parser's messages go to a stream that discards them.
    Parser.ParserState ps = new Parser.ParserState(new PrintStream(OutputStream.nullOutputStream()));
    Parser.initialize(ps, new String[] {new File(folder, "index.htm").getPath(), "-outDir", folder.getPath(),
        "-mode", "normal", "-ignoreCase", "0", "-parseFT", "htm", "-language", "1"});
    // ps carries the state from initialize through start to finish, which are called in that
    // order.
    Parser.start(ps);
    Parser.finish(ps);
  }
}
