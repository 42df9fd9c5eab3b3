package com.lanrizo.debug;

import java.io.PrintStream;

/**
 * Trace output of the library: Info prints a line on stream, showStatus reports a state that the
 * user should see.
 */
public class Debug {

  public static PrintStream stream = System.out;

  public static void Info(String s) {
    stream.println(s);
  }

  public static void showStatus(String s) {
    stream.println(s);
  }
}
