/*
 * Formats bytes as one hex-dump line: hexDump writes each byte as two uppercase hex digits, pads
 * the hex column to 54 characters, then appends a column showing letters and digits as themselves
 * and any other byte as a dot; main dumps a 16-byte sample through Debug.Info.
 */
package com.lanrizo.util;

import com.lanrizo.debug.Debug;

public class Converter {

  public static String hexDump(byte[] b, int max) {
    StringBuffer ascii = new StringBuffer(16),
        hex = new StringBuffer(70);

    // max must not exceed b.length, or indexing throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < max; i++) { // Byte-Schleife
      int byteValue = b[i];
      // Zeichen anhängen
      if (Character.isLetterOrDigit((char)byteValue))
        ascii.append((char)byteValue);
      else
        ascii.append('.');

      // Zeichen zahlenmäßig für Hexdarstellung
      if (byteValue < 0)
        byteValue = 256 + byteValue;

      // Bytes are signed, so -1 was shifted to 255 above and prints as FF, while 15 prints as F
      // and gets a leading 0 next.
      String val = Integer.toHexString(byteValue).toUpperCase();
      if (val.length() < 2)
        hex.append("0");
      hex.append(val).append(" ");
      if (i == 7)
        hex.append("  ");
    }
    // 16 bytes take 48 characters plus the 2-space gap after byte 7, so pad is 4; shorter dumps
    // get more padding so the ASCII column lines up.
    int pad = 54 - hex.length();
    while (pad-- > 0)
      hex.append(' ');
    return hex.toString() + ascii.toString();
  }

  public static void main(String[] t) {
    byte[] b = new byte[16];
    b[1] = 1;
    b[2] = 2;
    b[3] = 3;
    b[4] = 4;
    b[5] = 5;
    b[6] = 6;
    b[7] = 7;
    b[8] = 8;
    b[9] = 9;
    b[10] = 10;
    b[11] = 11;
    b[12] = 'C';
    b[13] = 'B';
    b[14] = 'A';
    b[15] = 0xf;
    Debug.Info(hexDump(b, 16));
  }
}
