/*
 * Runs the two command-line entry points as a user would. Cp2Zip runs in a child JVM that has a
 * sample docfather.jar on its class path; ZipImport.main runs in-process with Debug output
 * captured.
 */
package com.lanrizo.util.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrizo.debug.Debug;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipCommandsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A child JVM that hangs fails the test after a minute instead of blocking the build.
   */
  @Test(timeout = 60000)
  public void cp2ZipMainCopiesDocfatherJarWithoutLibAndSunEntries() throws Exception {
    File jar = new File(tmp.getRoot(), "docfather.jar");
    // The expected result also drops libs.txt and sunw/c.txt, so entries are excluded by a "lib"
    // or "sun" name prefix, not only by folder.
    ZipCallsTest.makeZip(jar, "lib/a.txt", "1", "sun/b.txt", "2", "sunw/c.txt", "3",
        "com/lanrizo/x.class", "4", "libs.txt", "5", "keep.txt", "6");
    // Run as a user runs it: docfather.jar on the class path, classes.zip.new in the working folder.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path") + File.pathSeparator + jar,
        Cp2Zip.class.getName()).directory(tmp.getRoot()).redirectErrorStream(true).start();
    // Output is read to the end before waitFor so the child cannot block on a full pipe. It
    // doubles as the failure message.
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(out, 0, p.waitFor());
    assertTrue(out, out.contains("keep.txt copied."));
    try (ZipFile z = new ZipFile(new File(tmp.getRoot(), "classes.zip.new"))) {
      List<String> names = z.stream().map(e -> e.getName()).sorted().collect(Collectors.toList());
      assertEquals(List.of("com/lanrizo/x.class", "keep.txt"), names);
      assertEquals("4", new String(z.getInputStream(z.getEntry("com/lanrizo/x.class")).readAllBytes()));
    }
  }

  @Test
  public void zipImportMainPrintsHowItResolvesAPath() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Debug.stream is a shared static, so it is restored in finally even if main throws.
    PrintStream old = Debug.stream;
    Debug.stream = new PrintStream(out, true);
    try {
      ZipImport.main(new String[0]);
    } finally {
      Debug.stream = old;
    }
    // Joining with a trailing "" means the expected output ends with a line separator after
    // "null".
    assertEquals(String.join(System.lineSeparator(), "c:", "c:", new File("c:").getAbsolutePath(),
        "null", ""), out.toString());
  }
}
