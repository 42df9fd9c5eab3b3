/*
 * Hosts the search applet's panel, which, driven by the wrapper's applet parameters, either draws
 * a clickable button image or embeds the search window in itself. init loads the button image, and
 * start reads colours, fonts, panel switches and target mode into static fields and Util; the
 * first paint then runs the one-time auto-load of titles and keywords. A mouse click, or
 * auto-start, builds the single SearchFrame inside targetContainer. That container is a
 * TargetFrame window, or this panel when the target parameter is "applet". All state is static, so
 * it is shared by every instance loaded by the same class loader.
 */
package com.lanrizo.sitesearch;

import com.lanrizo.sitesearch.lib.FileReader;
import com.lanrizo.sitesearch.lib.SearchFrame;
import com.lanrizo.sitesearch.lib.TargetFrame;
import com.lanrizo.sitesearch.lib.Util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;

public class DocFatherPanel extends Panel {
  /**
   * Set by the constructor, so the last panel constructed supplies the parameters and code base
   * for all static use.
   */
  public static DocFatherWrapper wrapper;
  public static Image searchButton;
  public static boolean framedAppletButton = true;
  /**
   * True while the pointer is over the button; handleEvent sets and clears it only in button mode.
   */
  public static boolean mouseCaptured;
  /**
   * One-way guard so titles are read at most once; nothing here resets it to false.
   */
  private static boolean titlesRead;
  public static boolean keywordsRead;
  /**
   * Becomes an empty string in start() when the parameter is absent; it is null only before start
   * runs.
   */
  public static String manipulateDocumentRoot = null;
  /**
   * Created lazily by showSearchFrame on first need and reused afterwards.
   */
  private static SearchFrame searchFrame = null;
  private static Image texture;
  /**
   * Where the SearchFrame is placed: the TargetFrame made in the static block, or this panel after
   * target=applet in start().
   */
  private static Container targetContainer;
  /**
   * Ensures checkAutoLoaded runs on the first paint only.
   */
  private static boolean autoLoadChecked;
  private static boolean autoStartEnabled;
  private static boolean panelTopicsEnabled = true;
  private static boolean panelIndexEnabled = true;
  private static boolean panelSearchEnabled = true;
  private static boolean panelMapEnabled = true;
  /**
   * Defaults to 1; any panelTopicsEnabled parameter resets it to 0, and an explicit selectedPanel
   * parameter overrides both because it is read later.
   */
  private static int selectedPanel = 1;

  static {
    targetContainer = new TargetFrame("DocFather Viewer 2.6");
  }

  public static boolean areTitlesRead() {
    return titlesRead;
  }

  public static void setTitlesRead() {
    titlesRead = true;
  }

  public DocFatherPanel(DocFatherWrapper wrapper) {
    DocFatherPanel.wrapper = wrapper;
  }

  public void init() {
    // Only exactly "1" switches to .ugf images; any other value leaves Util's current setting.
    String param = wrapper.getParameter("useDecompressedImages");
    if (param != null && param.equals("1"))
      Util.useDecompressedImages = true;

    setBackground(new Color(0xc0c0c0));

    if(Util.useDecompressedImages)
      // The applet is already in the page, while this panel joins it only in start().
      searchButton = FileReader.readDecompressedImage("button.ugf", wrapper.getCodeBase(), (Applet) wrapper);
    else
      searchButton = wrapper.getImage(wrapper.getCodeBase(), "button.gif");

    // Starts loading asynchronously so the image is ready, or nearer to ready, by the first paint.
    prepareImage(searchButton, this);
  }

  public void start() {
    String value = wrapper.getParameter("framedAppletButton");
    if (value != null && "0".equals(value))
      framedAppletButton = false;

    value = wrapper.getParameter("colorBackground");
    if (value != null)
      Util.colors[0] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorFont");
    if (value != null)
      Util.colors[1] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorHighlighted");
    if (value != null)
      Util.colors[2] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorTab");
    if (value != null)
      Util.colors[3] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorEdit");
    if (value != null)
      Util.colors[4] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorList");
    if (value != null)
      Util.colors[5] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorScroller");
    if (value != null)
      Util.colors[6] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorButton");
    if (value != null)
      Util.colors[7] = new Color(decodeInt(value).intValue());

    value = wrapper.getParameter("colorListSpecial");
    if (value != null)
      Util.colors[8] = new Color(decodeInt(value).intValue());
    
    if(Util.useDecompressedImages)
      texture = FileReader.readDecompressedImage("texture.ugf", wrapper.getCodeBase(), this);
    else
      texture = wrapper.getImage(wrapper.getCodeBase(), "texture.jpg");

    // Starts loading the texture early; showSearchFrame later waits briefly for it.
    prepareImage(texture, this);

    value = wrapper.getParameter("autostart");
    if (value != null && value.equals("1"))
      autoStartEnabled = true;

    String font = wrapper.getParameter("font");
    String fontSize = wrapper.getParameter("fontSize");
    // Needs both name and size, otherwise Arial 12 is used; a non-numeric fontSize throws
    // NumberFormatException.
    if (font != null && fontSize != null)
      Util.font = new Font(font, Font.PLAIN, new Integer(fontSize).intValue());
    else
      Util.font = new Font("Arial", Font.PLAIN, 12);

    font = wrapper.getParameter("tabButtonFont");
    fontSize = wrapper.getParameter("tabButtonFontSize");
    // Must follow the Util.font assignment, since the fallback reuses that font.
    if (font != null && fontSize != null)
      Util.tabButtonFont = new Font(font, Font.PLAIN, Integer.parseInt(fontSize));
    else
      Util.tabButtonFont = Util.font;

    setFont(Util.font);

    value = wrapper.getParameter("panelTopicsEnabled");
    // Any value of this parameter, not only "0", makes panel 0 the default selection.
    if (value != null) {
      if ("0".equals(value))
        panelTopicsEnabled = false;
      selectedPanel = 0;
    }

    value = wrapper.getParameter("panelIndexEnabled");
    if (value != null && "0".equals(value))
      panelIndexEnabled = false;

    value = wrapper.getParameter("panelMapEnabled");
    if (value != null && "0".equals(value))
      panelMapEnabled = false;

    value = wrapper.getParameter("panelSearchEnabled");
    if (value != null && "0".equals(value))
      panelSearchEnabled = false;

    manipulateDocumentRoot = wrapper.getParameter("manipulateDocumentRoot");
    if (manipulateDocumentRoot == null)
      manipulateDocumentRoot = "";

    value = wrapper.getParameter("selectedPanel");
    if (value != null)
      selectedPanel = new Integer(value).intValue();

    value = wrapper.getParameter("useStaticReferences");
    // "1" turns static references on; any other present value sets dontAlterUseStRefs and leaves
    // useStaticReferences as it was.
    if (value != null) {
      if ("1".equals(value))
        Util.useStaticReferences = true;
      else
        Util.dontAlterUseStRefs = true;
    }

    value = wrapper.getParameter("target");
    // Embedding also forces auto-start, because paint draws no button in this mode and so offers
    // nothing to click.
    if (value != null && "applet".equals(value)) {
      targetContainer = this;
      autoStartEnabled = true;
    }

    value = wrapper.getParameter("enableBooleanSearch");
    // Any value other than "1" turns boolean search off.
    if (value != null)
      Util.enableBooleanSearch = (("1".equals(value)) ? true : false);

    value = wrapper.getParameter("frameTitle");
    // Applied only while the target is still a window, so this must come after the target check.
    if (value != null && targetContainer instanceof Frame)
      ((Frame)targetContainer).setTitle(value);
  }

  public void paint(Graphics g) {
    super.paint(g);

    // Embedded mode: the SearchFrame is added as this panel's only child on the first paint after
    // it exists.
    if (targetContainer == this) {
      if (searchFrame != null) {
        if (countComponents() == 0)
          add(searchFrame);
        searchFrame.repaint();
      }
    } else {
      g.drawImage(searchButton, 0, 0, this);
      if (mouseCaptured && framedAppletButton) {
        g.setColor(Color.blue);
        Color.blue.getRGB();
        g.drawRect(1, 1,
                   searchButton.getWidth(this) - 2, searchButton.getHeight(this) - 2);
        g.drawRect(2, 2,
                   searchButton.getWidth(this) - 4, searchButton.getHeight(this) - 4);

        // In XOR mode, drawing the same rectangle twice restores the pixels, so each step flashes
        // a frame and then erases it. Steps run from n=3 to half the width; a 40-pixel-wide image
        // gives 17 steps and about 85 ms of sleeping inside paint.
        g.setXORMode(new Color(0));
        for (int n = 3; n < searchButton.getWidth(this) / 2; n++) {
          g.drawRect(n, n, searchButton.getWidth(this) - 2 - n * 2, searchButton.getHeight(this) - 2 - n * 2);
          g.drawRect(n + 1, n + 1, searchButton.getWidth(this) - 4 - n * 2, searchButton.getHeight(this) - 4 - n * 2);

          try {
            Thread.currentThread().sleep(5);
          } catch (InterruptedException ex) {}

          g.drawRect(n, n, searchButton.getWidth(this) - 2 - n * 2, searchButton.getHeight(this) - 2 - n * 2);
          g.drawRect(n + 1, n + 1, searchButton.getWidth(this) - 4 - n * 2, searchButton.getHeight(this) - 4 - n * 2);
        }
        // Restores normal painting for any later drawing on this Graphics.
        g.setPaintMode();
      }
    }
    if (!autoLoadChecked) {
      checkAutoLoaded();
    }
  }

  private void checkAutoLoaded() {
    // Set first, so this runs only once even if a read below throws.
    autoLoadChecked = true;

    String titles = wrapper.getParameter("autoLoadIndex");
    String keywords = wrapper.getParameter("autoLoadKeywords");

    if (titles != null && "1".equals(titles) && !areTitlesRead()) {
      setTitlesRead();
      FileReader.readTitles(wrapper.getCodeBase());
    }

    if (keywords != null && "1".equals(keywords)) {
      // Keywords need titles, so titles are read here if the branch above did not read them.
      if (!areTitlesRead()) {
        setTitlesRead();
        FileReader.readTitles(wrapper.getCodeBase());
      }

      keywordsRead = true;
      Util.keyWordData = FileReader.readKeys(wrapper.getCodeBase());
    }
    if (autoStartEnabled) {
      showSearchFrame();
    }
  }

  public void stop() {
    // Only the separate window is hidden and released; in embedded mode stop leaves the panel as
    // it is.
    if (targetContainer instanceof Frame) {
      targetContainer.hide();
      ((Frame)targetContainer).dispose();
    }
  }

  public boolean handleEvent(Event e) {
    // Any click, in either mode, opens or raises the search frame.
    if (e.id == Event.MOUSE_DOWN) {
      showSearchFrame();
      return true;
    } else
    if (e.id == Event.MOUSE_ENTER && targetContainer != this) {
      mouseCaptured = true;
      repaint();
      return true;
    } else
    if (e.id == Event.MOUSE_EXIT && targetContainer != this) {
      mouseCaptured = false;
      repaint();
      return true;
    }

    return super.handleEvent(e);
  }

  private void showSearchFrame() {
    if (searchFrame == null) {
      try {
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(texture, 0);
        // Waits at most 250 ms for the texture; on timeout or any exception it carries on with
        // whatever has loaded.
        tracker.waitForAll(250);
      } catch (Exception ex) {
      }

      // Util is constructed with this panel and the texture before the SearchFrame, which is built
      // from the switches start() collected.
      new Util(this, texture);
      searchFrame = new SearchFrame(targetContainer, wrapper.getCodeBase(),
                                     (Applet) wrapper, panelTopicsEnabled,
                                     panelIndexEnabled, panelSearchEnabled,
                                     panelMapEnabled, selectedPanel
          );
      searchFrame.show();
      targetContainer.show();
      invalidate();
      // Re-lays out the containing applet after the new component appears.
      this.getParent().validate();
    }
    // Later calls skip construction and only show the target again, bringing a window to the
    // front.
    targetContainer.show();
    if (targetContainer instanceof Frame)
      ((Frame)targetContainer).toFront();
  }

  /**
   * Ermöglicht das Dekodieren von Integern auf ganz bestimmte Art und Weise.
   */
  private Integer decodeInt(String string) {
    // The prefix picks the radix: "0x1F" and "#1F" give 31 as hex, "017" gives 15 as octal, and
    // "0" alone or "255" are read as decimal.
    if (string.startsWith("0x"))
      return Integer.valueOf(string.substring(2), 16);
    else if (string.startsWith("#"))
      return Integer.valueOf(string.substring(1), 16);
    else if (string.startsWith("0") && string.length() > 1)
      return Integer.valueOf(string.substring(1), 8);
    else
      return Integer.valueOf(string);
  }

}
