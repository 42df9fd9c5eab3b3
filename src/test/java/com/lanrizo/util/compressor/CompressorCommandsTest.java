/*
 * Checks the two compressor and decompressor pairs, the one here and the one in the huffman
 * package. It covers their main methods packing and restoring files, byte-identical output from
 * both compressors on edge-case inputs, and close on an empty stream. The format stores no length,
 * so every restore is checked through assertRestored, which allows up to seven trailing padding
 * bytes.
 */
package com.lanrizo.util.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressorCommandsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Text with every byte value once, so the tree holds all 256 leaves. */
  private static byte[] sample() {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Forty copies of one line make the text compress well, and then every byte value follows
    // once.
    for (int i = 0; i < 40; i++) b.writeBytes("the index files are Huffman coded, line after line\n".getBytes());
    for (int i = 0; i < 256; i++) b.write(i);
    return b.toByteArray();
  }

  /** The format stores no length: the restored bytes may end with up to 7 padding symbols. */
  private static void assertRestored(byte[] expected, byte[] restored) {
    // The restored length must lie between n and n + 7; for 100 bytes in, 100 to 107 pass.
    assertTrue("restored " + restored.length + " of " + expected.length,
        restored.length >= expected.length && restored.length < expected.length + 8);
    assertArrayEquals(expected, Arrays.copyOf(restored, expected.length));
  }

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[100];
    // Reads in 100-byte chunks until read returns -1.
    for (int n; (n = in.read(buf)) != -1; ) b.write(buf, 0, n);
    return b.toByteArray();
  }

  @Test
  public void compressorMainPacksAFileAndDecompressorMainRestoresIt() throws Exception {
    File in = tmp.newFile("in.txt"), packed = tmp.newFile("in.cmp"), out = tmp.newFile("out.txt");
    byte[] text = sample();
    Files.write(in.toPath(), text);
    CompressorOutputStream.main(new String[] {in.getPath(), packed.getPath()});
    // The repeated line makes the packed file smaller than the text.
    assertTrue(packed.length() > 0 && packed.length() < text.length);
    DeCompressorInputStream.main(new String[] {packed.getPath(), out.getPath()});
    assertRestored(text, Files.readAllBytes(out.toPath()));
  }

  @Test
  public void huffmanMainWritesTheIndexFormatThatItsReaderRestores() throws Exception {
    File in = tmp.newFile("in.txt"), packed = tmp.newFile("in.huf");
    byte[] text = sample();
    Files.write(in.toPath(), text);
    com.lanrizo.util.huffman.CompressorOutputStream.main(new String[] {in.getPath(), packed.getPath()});
    assertTrue(packed.length() > 0 && packed.length() < text.length);
    // The packed file is read back through the huffman DeCompressorInputStream.
    try (InputStream r = new com.lanrizo.util.huffman.DeCompressorInputStream(
        new ByteArrayInputStream(Files.readAllBytes(packed.toPath())))) {
      assertRestored(text, readAll(r));
    }
  }

  /** A single byte value, a single byte, and all 256 values at code length 8 (header count 0). */
  @Test(timeout = 20000)
  public void bothPairsRestoreTheEdgeCasesOfTheCodeTree() throws Exception {
    byte[] random = new byte[4096];
    // A fixed seed gives the same random bytes on every run.
    new java.util.Random(1).nextBytes(random);
    byte[] each = new byte[256];
    for (int i = 0; i < 256; i++) each[i] = (byte) i;
    // The inputs are one symbol repeated, a single byte, each byte value once, and random bytes.
    for (byte[] text : new byte[][] {"aaaaaaaaaaa".getBytes(), "x".getBytes(), each, random}) {
      ByteArrayOutputStream a = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
      OutputStream c1 = new CompressorOutputStream(a);
      OutputStream c2 = new com.lanrizo.util.huffman.CompressorOutputStream(b);
      c1.write(text);
      c1.close();
      c2.write(text);
      c2.close();
      // Both compressors must give the same bytes for each input.
      assertArrayEquals(a.toByteArray(), b.toByteArray());
      assertRestored(text, readAll(new DeCompressorInputStream(new ByteArrayInputStream(a.toByteArray()))));
      assertRestored(text, readAll(new com.lanrizo.util.huffman.DeCompressorInputStream(
          new ByteArrayInputStream(b.toByteArray()))));
    }
  }

  /** With nothing written, close emits nothing but still closes the wrapped stream. */
  @Test
  public void closeWithNothingWrittenClosesTheWrappedStream() throws Exception {
    int[] closed = {0};
    // close is overridden to count its calls instead of closing.
    OutputStream sink = new ByteArrayOutputStream() {
      public void close() { closed[0]++; }
    };
    new CompressorOutputStream(sink).close();
    new com.lanrizo.util.huffman.CompressorOutputStream(sink).close();
    // Each of the two compressors closes the shared sink once.
    assertTrue("closed " + closed[0] + " of 2", closed[0] == 2);
  }
}
