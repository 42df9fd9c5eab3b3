/*
 * Holds an ini file in memory as a table of section names, each mapping to its own table of key to
 * string value. The constructor parses the stream once through read; the typed readers all go
 * through readString and fall back to a preset when the section or key is absent. The typed
 * writers store values in the text forms those readers parse back, creating a section on first
 * use, and write serialises everything in the bracket-and-equals layout read accepts.
 */
package com.lanrizo.util;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Objekt stellt ein ini-File dar (ähnlich einem Reader) Structure:
 * sections: Hashtable (key -> Hashtable)
 */
public class Inifile {
  /**
   * Set to false when reading fails with any exception; sections parsed before the failure stay
   * available.
   */
  public boolean isExistingInifile = true;

  private Hashtable sections = new Hashtable();

  public Inifile(InputStream in) {
    try {
      read(in);
    }
    catch (Exception e) {
      isExistingInifile = false;
    }
  }

  /**
   * Lies einen Booleanwert
   */
  public boolean readBool(String section, String key, boolean preset) {
    // Only the exact strings "1" and "0" are recognised, matching writeBool; "true" or " 1" yield
    // the preset.
    String s = readString(section, key, null);
    if (s == null)
      return preset;
    if (s.equals("0"))
      return false;
    if (s.equals("1"))
      return true;
    return preset;
  }

  /**
   * Lies einen Color
   */
  public Color readColor(String section, String key, Color preset) {
    String str = readString(section, key, null);
    if (str == null)
      return preset;
    if (str.startsWith("#")) {
      try {
        // Expects "#RRGGBB": "#FF8000" gives h = 0xFF8000, so red 255, green 128, blue 0; a value
        // without '#' or with non-hex digits returns the preset.
        int h = Integer.parseInt(str.substring(1), 16);
        return new Color( (h >>> 16) & 0xff, (h >>> 8) & 0xff, h & 0xff);
      }
      catch (NumberFormatException e) {
        return preset;
      }
    }
    return preset;
  }

  /**
   * Lies eine Font
   */
  public Font readFont(String section, String key, Font preset) {
    String str = readString(section, key, null);
    if (str == null)
      return preset;
    // Expects "name|style|size" as written by writeFont, e.g. "Courier|1|12"; a missing token or a
    // non-numeric style or size is caught and returns the preset.
    StringTokenizer st = new StringTokenizer(str, "|");
    try {
      return new Font(st.nextToken(), Integer.parseInt(st.nextToken()),
                      Integer.parseInt(st.nextToken()));
    }
    catch (Exception e) {
      return preset;
    }
  }

  /**
   * Lies einen Integerwert
   */
  public int readInteger(String section, String key, int preset) {
    String s = readString(section, key, null);
    if (s == null)
      return preset;
    // Unlike the colour and font readers, a present but non-numeric value throws
    // NumberFormatException instead of returning the preset.
    return Integer.parseInt(s);
  }

  /**
   * Lies einen Longwert
   */
  public long readLong(String section, String key, long preset) {
    String s = readString(section, key, null);
    if (s == null)
      return preset;
    // As in readInteger, a non-numeric value throws NumberFormatException.
    return Long.parseLong(s);
  }

  /**
   * Lies einen Stringwert
   */
  public String readString(String section, String key, String preset) {
    Hashtable sec = (Hashtable) sections.get(section);
    if (sec == null)
      return preset;
    String value = (String) sec.get(key);
    if (value == null)
      return preset;
    return value;
  }

  /**
   * Liesst eine Section und gibt diese als Hashtable zurück
   * (null für nicht vorhanden)
   */
  public Hashtable readSection(String section) {
    // Returns the stored table itself, so changes to it change this ini.
    return (Hashtable) sections.get(section);
  }

  /**
   * Fordert die Schlüsselliste einer Section als Vector an
   * (null für nicht vorhanden)
   */
  public Vector readSectionKeys(String section) {
    Hashtable sec = (Hashtable) sections.get(section);
    if (sec == null)
      return null;
    Vector v = new Vector();
    Enumeration enumeration = sec.keys();
    while (enumeration.hasMoreElements())
      v.addElement( (String) enumeration.nextElement());
    return v;
  }

  public Vector readSortedSectionKeys(String section) {
    // Keys are ordered by SortedVector with Comparator.StringComparator; for a missing section
    // readSectionKeys returns null and the elements() call throws NullPointerException.
    return new SortedVector(new Comparator.StringComparator(), readSectionKeys(section).elements()).getAsVector();
  }

  /**
   * Entfernt eine Sektion
   */
  public void removeSection(String section) {
    sections.remove(section);
  }

  /**
   * Schreibt einen Color
   */
  public void writeColor(String section, String key, Color value) {
    Hashtable sec = readSection(section);
    if (sec == null)
      sections.put(section, sec = new Hashtable());
    // getRGB puts alpha in the top byte, so opaque orange gives "ffff8000"; dropping two digits
    // stores "#ff8000", the form readColor parses.
    sec.put(key, "#" + Integer.toHexString(value.getRGB()).substring(2));
  }

  /**
   * Schreibt einen Font
   */
  public void writeFont(String section, String key, Font value) {
    Hashtable sec = readSection(section);
    if (sec == null)
      sections.put(section, sec = new Hashtable());
    sec.put(key,
            value.getName() + "|" + Integer.toString(value.getStyle()) + "|" +
            Integer.toString(value.getSize()));
  }

  /**
   * Schreibt einen Integerwert
   */
  public void writeInteger(String section, String key, int value) {
    Hashtable sec = readSection(section);
    if (sec == null)
      sections.put(section, sec = new Hashtable());
    sec.put(key, Integer.toString(value));
  }

  /**
   * Schreibt einen Longwert
   */
  public void writeLong(String section, String key, long value) {
    Hashtable sec = readSection(section);
    if (sec == null)
      sections.put(section, sec = new Hashtable());
    sec.put(key, Long.toString(value));
  }

  /**
   * Schreibt einen StringWert
   */
  public void writeString(String section, String key, String value) {
    Hashtable sec = readSection(section);
    if (sec == null)
      sections.put(section, sec = new Hashtable());
    // null is stored as an empty string, so a later readString returns "" rather than the preset.
    if (value == null)
      value = "";
    sec.put(key, value);
  }

  /**
   * Schreibt einen Booleanwert - gespeichert als "1" für true und
   * "0" für false
   */
  public void writeBool(String section, String key, boolean value) {
    Hashtable sec = readSection(section);
    if (sec == null)
      sections.put(section, sec = new Hashtable());
    if (value)
      sec.put(key, "1");
    else
      sec.put(key, "0");
  }

  /**
   * Liest das Bereitgestellte ini-File
   */
  protected void read(InputStream in) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(in));
    // Stays null until the first header, so key lines before any section are ignored.
    Hashtable curSection = null;

    while (true) {
      String s = br.readLine();
      if (s == null)
        break;
      if ("".equals(s))
        continue;
      // A bracketed line starts a new section and replaces any earlier section of that name,
      // discarding the keys read under the first header.
      if (s.startsWith("[") && s.endsWith("]")) {
        sections.put(s.substring(1, s.length() - 1),
                     curSection = new Hashtable());
        continue;
      }
      else if (curSection != null) { // nur hinzufügen, wenn wir in einer
        // Sektion sind
        String key, value;
        int igpos;
        // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; spaces are kept, so
        // "a = b" stores key "a " and value " b". A line with no '=' makes indexOf return -1 and
        // substring throw, which ends reading and clears isExistingInifile through the
        // constructor.
        key = s.substring(0, igpos = s.indexOf("="));
        value = s.substring(igpos + 1, s.length());
        if (value == null)
          value = "";
        curSection.put(key, value);
      }
    }
    br.close();
  }

  /**
   * Schreibt mit DataOutputStream das ini-file in den Stream
   */
  public void write(OutputStream out) throws IOException {
    // writeBytes keeps only the low eight bits of each character, so characters beyond Latin-1
    // lose their high byte; section and key order follows Hashtable enumeration, and the given
    // stream is closed at the end.
    DataOutputStream os = new DataOutputStream(out);
    Enumeration e = sections.keys();
    while (e.hasMoreElements()) {
      String secname = e.nextElement().toString();
      Hashtable sec = (Hashtable) sections.get(secname);
      os.writeBytes("[" + secname + "]\r\n");
      Enumeration se = sec.keys();
      while (se.hasMoreElements()) {
        String key = se.nextElement().toString();
        os.writeBytes(key + "=" + sec.get(key).toString() + "\r\n");
      }
      os.writeBytes("\r\n");
    }
    os.flush();
    os.close();
  }

}
