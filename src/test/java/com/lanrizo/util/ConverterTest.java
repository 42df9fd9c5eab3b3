/*
 * Checks the hex dump that Converter.main prints through Debug.stream, by swapping that stream for
 * a buffer.
 */
package com.lanrizo.util;

import static org.junit.Assert.assertEquals;

import com.lanrizo.debug.Debug;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ConverterTest {

  @Test
  public void mainHexDumpsItsSampleThroughDebugInfo() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = Debug.stream;
    Debug.stream = new PrintStream(out, true);
    try {
      Converter.main(new String[0]);
    } finally {
      // The old stream is restored in finally, so later code gets it back.
      Debug.stream = old;
    }
    // Sixteen bytes appear as two groups of eight in hex, then as text with a dot for each
    // unprintable byte.
    assertEquals("00 01 02 03 04 05 06 07   08 09 0A 0B 43 42 41 0F     ............CBA.",
        out.toString().trim());
  }
}
