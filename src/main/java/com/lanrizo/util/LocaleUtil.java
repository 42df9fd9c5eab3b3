/*
 * Static helpers returning the file.encoding property and the default locale's country code, each
 * null if the lookup throws; localizeResourceName appends "_" and that country, so "images"
 * becomes "images_DE", or "images_" when the country is empty.
 */
package com.lanrizo.util;

import java.util.Locale;

public class LocaleUtil {
  public static String getEncoding() {
    try {
      return System.getProperty("file.encoding");
    }
    catch (Exception e) {
      return null;
    }
  }

  public static String getLocale() {
    try {
      return Locale.getDefault().getCountry();
    }
    catch (Exception e) {
      return null;
    }
  }

  public static String localizeResourceName(String resName) {
    try {
      return resName + "_" + Locale.getDefault().getCountry();
    }
    catch (Exception e) {
      return resName;
    }
  }

}
