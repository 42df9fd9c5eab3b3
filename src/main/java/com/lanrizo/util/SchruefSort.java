/*
 * Returns a new Vector holding the given entries sorted case-insensitively by their toString text.
 * It builds that Vector by binary insertion of each entry in input order. Each entry's lowercased
 * key is computed once and cached in a Hashtable keyed by the entry itself, so the search only
 * reads the cache. The lower helper lowercases through a 256-entry table and a static char buffer
 * that every call shares.
 */
package com.lanrizo.util;

import java.util.Hashtable;
import java.util.Vector;

public final class SchruefSort {
  /**
   * Scratch buffer for lower. It is replaced by an array of exactly the string's length whenever a
   * string longer than 1024 chars arrives, so its length never drops below 1024.
   */
  static char[] charbuf = new char[1024];

  /**
   * Lookup table of the lower case forms of the first 256 chars.
   */
  static char[] lowered_chars = new char[256];
  static {
    for (int c = 0; c < 256; c++) {
      lowered_chars[c] = Character.toLowerCase((char) c);
    }
  }

  /**
   * Needs at least one entry, since elementAt(0) throws on an empty Vector. Each entry must be
   * non-null because toString is called on it.
   */
  public static final Vector sortEntries (Vector entries) {
          Hashtable ignoreCaseCache;
              ignoreCaseCache = new Hashtable(entries.size());
    int entries_count;
    int count;
    Vector sorted_entries;

        int low;
        int high;
        int last;
        int mid;
        Object entry;
        Object sorted_entry;
        String case_insensitive;
        String sorted_case_insensitive;
        int comp;

          entries_count = entries.size();

          sorted_entries = new Vector(entries_count);
          
          entry = entries.elementAt(0);
          sorted_entries.addElement(entry);
                    case_insensitive = entry.toString().toLowerCase();
                    ignoreCaseCache.put(entry, case_insensitive);

          last = 0; // highest index of sorted_entries
          for (count = 1; count < entries_count; count++) {

      entry = entries.elementAt(count);
                   case_insensitive = lower(entry.toString());
                    ignoreCaseCache.put(entry, case_insensitive);
      low = 0;
      high = last;
      // last is raised before the search, so it already equals the highest index once this entry
      // is placed.
      last++;
      
      while (true) {

              // The window empties only after a step past the original high end, so the entry
              // sorts after every placed one and is appended.
              if (low > high) {
                sorted_entries.addElement(entry);
          break;
              }

              mid = (low + high) >> 1;
              sorted_entry = sorted_entries.elementAt(mid);
              sorted_case_insensitive = (String) ignoreCaseCache.get(sorted_entry);

              comp = case_insensitive.compareTo(sorted_case_insensitive); // compare case insensitive

              if (comp < 0) {
                // Before inserting at mid, the previous entry is checked; if the new key is not
                // greater, the spot lies further left. Example: keys [a, c, d] and new key b give
                // mid=1, b<c, previous a<b, so b goes in at 1.
                if (mid > 0) {
                  // check the previous entry
                  sorted_entry = sorted_entries.elementAt(mid - 1);
                          sorted_case_insensitive = (String) ignoreCaseCache.get(sorted_entry);
                  if (case_insensitive.compareTo(sorted_case_insensitive)<=0) {
                    // new entry does not sort after the previous one,
                                  // keep searching below
                    high = mid - 1;
                    continue;
                  }
                  sorted_entries.insertElementAt(entry, mid);
                  break;
                }
                // mid is 0 here, so the entry becomes the first element.
                sorted_entries.insertElementAt(entry, mid);
                break;
              } else if (comp > 0) {
                low = mid + 1;
                continue;
              } else {
                // The entry goes in just before the placed entry whose key it equals.
                sorted_entries.insertElementAt(entry, mid);
                break;
              }
            }

          }

          return(sorted_entries);
  }

  /**
   * Create a lower case version of a string, fast.
   */
  public static final String lower (String str) {
    int str_len;
    int count;
    char c;

    str_len = str.length();
    if (str_len > 1024) {
      charbuf = new char[str_len];
    }
    for (count = 0; count < str_len; count++) {
      c = str.charAt(count);
      // Chars below 256 come from the table; all others fall back to Character.toLowerCase.
      charbuf[count] = (c < 256) ? lowered_chars[c] : Character.toLowerCase(c);
    }
    // The String constructor copies the chars, so reusing charbuf on the next call leaves this
    // result unchanged.
    return(new String(charbuf, 0, str_len));
  }
}
