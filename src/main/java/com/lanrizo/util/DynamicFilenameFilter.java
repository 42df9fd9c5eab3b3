/*
 * FilenameFilter that accepts plain files whose names end with one of the given suffixes, and
 * accepts directories only when acceptDirs is set; ACCEPT_FOLDERS and IGNORE_FOLDERS hold the two
 * values of that flag.
 */
package com.lanrizo.util;

import java.io.File;
import java.io.FilenameFilter;

public class DynamicFilenameFilter
    implements FilenameFilter {
  String[] acceptableSuffix;
  boolean acceptDirs;
  boolean ignoreCase = false;

  public static final boolean ACCEPT_FOLDERS = true,
      IGNORE_FOLDERS = false;

  DynamicFilenameFilter(String acceptablesuffix, boolean acceptdirs) {
    acceptableSuffix = new String[] {
        acceptablesuffix
    };
    acceptDirs = acceptdirs;
  }

  /**
   *
   * @param acceptablesuffix : empfangene Suffixe
   * @param acceptdirs : ob Unterverzeichnisse berücksichtigt werden sollen
   * @param ignorecase : ob Groß- und Kleinschreibung ignoriert werden
   * soll
   */
  public DynamicFilenameFilter(String acceptablesuffix,
                               boolean acceptdirs, boolean ignorecase) {
    acceptableSuffix = new String[] {
        acceptablesuffix
    };
    acceptDirs = acceptdirs;
    ignoreCase = ignorecase;
  }

  public DynamicFilenameFilter(String[] acceptablesuffix,
                               boolean acceptdirs, boolean ignorecase) {
    // The caller's array is kept itself, not copied, so changing it later changes what the filter
    // accepts; an empty array accepts no files.
    acceptableSuffix = acceptablesuffix;
    acceptDirs = acceptdirs;
    ignoreCase = ignorecase;
  }

  public boolean accept(File dir, String name) {
    File file = new File(dir, name);
    // Only the name is lowercased, never the suffixes, so with ignoreCase ".txt" matches "A.TXT"
    // but ".TXT" no longer does.
    if (ignoreCase)
      name = name.toLowerCase();
    if (!file.isDirectory()) {
      for (int i = 0; i < acceptableSuffix.length; i++) {
        if (name.endsWith(acceptableSuffix[i]))
          return true;
      }
      return false;
    } else {
      if (acceptDirs)
        return true;
      return false;
    }
  }
}
