/*
 * Matches dot-separated names against a lowercased wildcard pattern part by part: within a part,
 * '*' accepts the rest, '?' accepts any single character, and other characters must match exactly.
 */
package com.lanrizo.util;

import java.util.StringTokenizer;

/**
 * Enthält die Daten eines Pattern Deskriptors
 */
class PatternDescriptor {
  String[] Parts;

  public PatternDescriptor(String pattern) {
    // Only the pattern is lowercased, not the string given to equals, so uppercase letters there
    // never match pattern letters.
    pattern = pattern.toLowerCase();
    StringTokenizer	st =
        new StringTokenizer(pattern, ".");
    Parts = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens())
      Parts[i++] = st.nextToken();
  }

  /**
   * Vergleich den String mit dem Pattern
   */
  public boolean equals(String s) {
    // Takes a String, so it overloads Object.equals rather than overriding it. Characters past a
    // pattern part's end and name parts beyond the pattern's count are accepted: "*.txt" matches
    // "readme.txt" and "readme.txtx" but not "readme", and '?' also matches where the name part
    // has ended.
    StringTokenizer st = new StringTokenizer(s, ".");
    String sc, p;
    for (int i = 0; i < Parts.length; i++) {
      if (!st.hasMoreTokens()) // Pattern kann kleiner als s sein
        return false;
      sc = st.nextToken();
      p = Parts[i];
      chars:
      for (int x = 0; x < p.length(); x++) {
        switch (p.charAt(x)) {
          case '*':
            // Rest des Teils passt immer
            break chars;
          case '?':
            break;
          default:
            if (x >= sc.length() || p.charAt(x) != sc.charAt(x))
              return false;
        }
        // switch
        continue;
      }
    }
    return true;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer("PatternDescriptor[");
    buffer.append("parts=").append(Parts.length).append(", ");
    int i;
    for (i = 0; i < Parts.length; i++) {
      buffer.append("{\"").append(Parts[i]).append("\"}, ");
    }
    // With no parts nothing is trimmed; with parts {"*","txt"} the result is
    // PatternDescriptor[parts=2, {"*"}, {"txt"} ].
    if (i != 0)
      buffer.setLength(buffer.length() - 2);
    buffer.append(" ]");
    return buffer.toString();
  }

}
