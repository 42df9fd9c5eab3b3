package com.lanrizo.stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a web browser with a Java plug-in, the viewer applet's host (a browser is not
 * rebuilt). It opens a page such as sitesrch.htm, reads its applet tag and params, loads the
 * applet from the codebase with a class loader of its own, sets the "browser" system property as
 * a plug-in does, and runs init and start in a window. showDocument prints the URL and the target
 * on stdout instead of showing a page.
 *
 * Usage: java -cp target/classes com.lanrizo.stubs.Browser PATH/sitesrch.htm
 */
public class Browser implements AppletStub, AppletContext {

  private static final Pattern TAG = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private final Hashtable params = new Hashtable();
  private final URL documentBase;
  private URL codeBase;
  private Applet applet;

  /** Opens the page at the given path or URL and starts its applet in a window. */
  public Browser(String page) throws Exception {
    File file = new File(page);
    documentBase = file.exists() ? file.getCanonicalFile().toURI().toURL() : new URL(page);
    Matcher tag = TAG.matcher(read(documentBase));
    if (!tag.find())
      throw new IllegalArgumentException("No applet tag in " + documentBase);
    Hashtable attributes = attributes(tag.group(1));
    Matcher param = PARAM.matcher(tag.group(2));
    while (param.find()) {
      Hashtable p = attributes(param.group(1));
      params.put(((String) p.get("name")).toLowerCase(), p.get("value"));
    }
    String base = (String) attributes.get("codebase");
    codeBase = new URL(documentBase, base == null ? "." : base.endsWith("/") ? base : base + "/");
    String code = ((String) attributes.get("code")).replaceAll("\\.class$", "");

    System.setProperty("browser", getClass().getName());
    // Like a browser, the applet's classes come from its codebase alone.
    ClassLoader loader = new URLClassLoader(new URL[] {codeBase}, ClassLoader.getPlatformClassLoader());
    applet = (Applet) loader.loadClass(code).getDeclaredConstructor().newInstance();
    applet.setStub(this);

    Frame frame = new Frame(documentBase.toString());
    frame.add("Center", applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setSize(frame.getInsets().left + frame.getInsets().right + Integer.parseInt((String) attributes.get("width")),
                  frame.getInsets().top + frame.getInsets().bottom + Integer.parseInt((String) attributes.get("height")));
    frame.setVisible(true);
    applet.init();
    applet.start();
    frame.validate();
  }

  public static void main(String[] args) throws Exception {
    new Browser(args[0]);
  }

  private static String read(URL url) throws Exception {
    try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, "ISO-8859-1")) {
      StringWriter text = new StringWriter();
      reader.transferTo(text);
      return text.toString();
    }
  }

  private static Hashtable attributes(String text) {
    Hashtable table = new Hashtable();
    Matcher m = ATTRIBUTE.matcher(text);
    while (m.find())
      table.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
    return table;
  }

  // AppletStub

  public boolean isActive() { return true; }

  public URL getDocumentBase() { return documentBase; }

  public URL getCodeBase() { return codeBase; }

  public String getParameter(String name) { return (String) params.get(name.toLowerCase()); }

  public AppletContext getAppletContext() { return this; }

  public void appletResize(int width, int height) { applet.setSize(width, height); }

  // AppletContext

  public AudioClip getAudioClip(URL url) { return null; }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  public Applet getApplet(String name) { return null; }

  public Enumeration getApplets() {
    Vector v = new Vector();
    v.addElement(applet);
    return v.elements();
  }

  public void showDocument(URL url) { showDocument(url, "_self"); }

  public void showDocument(URL url, String target) {
    System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String status) {}

  public void setStream(String key, InputStream stream) {}

  public InputStream getStream(String key) { return null; }

  public Iterator getStreamKeys() { return null; }
}
