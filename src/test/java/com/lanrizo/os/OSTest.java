/*
 * Runs OS.main with System.out captured, then checks its first three lines and that the property
 * listing includes os.name.
 */
package com.lanrizo.os;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class OSTest {

  @Test
  public void mainPrintsDrivesWindowsFlagAndProperties() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      OS.main(new String[0]);
    } finally {
      System.setOut(old);
    }
    String os = System.getProperty("os.name");
    // \R splits on any line break, so the checks hold with either Windows or Unix line endings.
    String[] lines = out.toString().split("\\R");
    assertTrue(lines[0], lines[0].startsWith("drives: [A:, B:") && lines[0].endsWith("]" + os));
    assertTrue(lines[1].equals("isWindows=" + os.startsWith("Windows")));
    assertTrue(lines[2].equals("-- listing properties --"));
    assertTrue(out.toString().contains("os.name=" + os));
  }
}
