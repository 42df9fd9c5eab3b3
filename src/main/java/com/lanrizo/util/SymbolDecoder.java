/*
 * Turns HTML-style entities in a string into characters: decode handles numeric "&#digits" forms
 * and named entities matched as prefixes with an optional ';', while decode2 handles only named
 * entities that end in ';'. Both methods read the static symbols table, which is filled once when
 * the class loads. For numeric forms, decode relies on parseInt also leaving the count of digits
 * it read in the static ofs field, so decode must read ofs right after each parseInt call.
 */
package com.lanrizo.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * this class can either decode HTML symbols (by definition) or decode the ISO
 * character numbers.
 */
public class SymbolDecoder {

	/**
	 * Keys hold no trailing ';'. decode() matches "&lt" as a prefix and then eats an optional ';';
	 * decode2() looks up the text between '&' and ';'.
	 */
	static Properties symbols = new Properties();
  /**
   * Set by parseInt to the number of digits read and then moved by decode past the whole "&#...;"
   * form; every call shares this one static field.
   */
  static int ofs;

  static {
    symbols.put("&lt", "<");
    symbols.put("&gt", ">");
    symbols.put("&amp", "&");
    symbols.put("&nbsp", " ");
    symbols.put("&quot", "\"");

    symbols.put("&Aacute", "Á");
    symbols.put("&Agrave", "À");
    symbols.put("&Acirc", "Â");
    symbols.put("&Atilde", "Ã");
    symbols.put("&Aring", "Å");
    symbols.put("&Auml", "Ä");
    symbols.put("&AElig", "Æ");
    symbols.put("&Ccedil", "Ç");
    symbols.put("&Eacute", "É");
    symbols.put("&Egrave", "È");
    symbols.put("&Ecirc", "Ê");
    symbols.put("&Euml", "Ë");
    symbols.put("&Iacute", "Í");
    symbols.put("&Igrave", "Ì");
    symbols.put("&Icirc", "Î");
    symbols.put("&Iuml", "Ï");
    symbols.put("&ETH", "Ð");
    symbols.put("&Ntilde", "Ñ");
    symbols.put("&Oacute", "Ó");
    symbols.put("&Ograve", "Ò");
    symbols.put("&Ocirc", "Ô");
    symbols.put("&Otilde", "Õ");
    symbols.put("&Ouml", "Ö");
    symbols.put("&Oslash", "Ø");
    symbols.put("&Uacute", "Ú");
    symbols.put("&Ugrave", "Ù");
    symbols.put("&Ucirc", "Û");
    symbols.put("&Uuml", "Ü");
    symbols.put("&Yacute", "Ý");
    symbols.put("&thorn", "þ");
    symbols.put("&szlig", "ß");
    symbols.put("&aacute", "á");
    symbols.put("&agrave", "à");
    symbols.put("&acirc", "â");
    symbols.put("&atilde", "ã");
    symbols.put("&aring", "å");
    symbols.put("&auml", "ä");
    symbols.put("&aelig", "æ");
    symbols.put("&ccedil", "ç");
    symbols.put("&eacute", "é");
    symbols.put("&egrave", "è");
    symbols.put("&ecirc", "ê");
    symbols.put("&euml", "ë");
    symbols.put("&iacute", "í");
    symbols.put("&igrave", "ì");
    symbols.put("&icirc", "î");
    symbols.put("&iuml", "ï");
    symbols.put("&eth", "ð");
    symbols.put("&ntilde", "ñ");
    symbols.put("&oacute", "ó");
    symbols.put("&ograve", "ò");
    symbols.put("&ocirc", "ô");
    symbols.put("&otilde", "õ");
    symbols.put("&ouml", "ö");
    symbols.put("&oslash", "ø");
    symbols.put("&uacute", "ú");
    symbols.put("&ugrave", "ù");
    symbols.put("&ucirc", "û");
    symbols.put("&uuml", "ü");
    symbols.put("&yacute", "ý");
    symbols.put("&THORN", "Þ");
    symbols.put("&yuml", "ÿ");

    symbols.put("&reg", "®");
    symbols.put("&copy", "©");
    symbols.put("&trade", "\u0099");

    symbols.put("dummy", " ");
  }

  /**
   * Reads the longest run of digits starting at index i and returns its value, or -1 when s has no
   * digit at i; a run too long for an int makes Integer.parseInt throw NumberFormatException.
   */
  public static int parseInt(String s, int i) {
    StringBuffer br = new StringBuffer();
    ofs = 0;
    char c;
    while (i+ofs<s.length() && Character.isDigit((c=s.charAt(i+ofs)))) {
      br.append(c);
      ofs++;
    }
    if (br.length()==0) return -1;
    return Integer.parseInt(br.toString());
  }

  /**
   * decodes entities to unicode characters.
   * @param s the string to decode.
   */
  public static String decode(String s) {
    StringBuffer ret = new StringBuffer(s.length());
    int i = 0;
    int j;
    // Each pass copies the plain text before the next '&' and then consumes one entity, or only
    // the '&' itself, so i always advances.
    while ((j=s.indexOf('&', i))!=-1) {
      ret.append(s.substring(i, j));
      i=j;
      // now add in an element.
      if (i+1<s.length() && s.charAt(i+1)=='#') {
        int code;
        if ((code=parseInt(s, i+2))!=-1) {
          // found it
          if (Character.isLetterOrDigit((char)code)) ret.append((char)code);
          else ret.append(' ');
          // "&#65;" gives 65 with ofs 2. The ';' raises ofs to 3, and together with the 2 for "&#"
          // this moves i past the ';'.
          if (i+2+ofs<s.length() && s.charAt(i+2+ofs)==';') ofs++;
          i+=ofs;
        }
        else ret.append("&#");
        // Skips the "&#" in both branches, so text with no digits comes out as a literal "&#".
        i+=2;
      }
      else {
        // Takes the first key, in the table's enumeration order, that starts at i; the dummy key
        // never begins with '&', so it can never match here.
        Enumeration e = symbols.keys();
        boolean found = false;
        while (!found && e.hasMoreElements()) {
          String entity = e.nextElement().toString();
          if (s.startsWith(entity, i)) {
            ret.append(symbols.getProperty(entity));
            i+=entity.length();
            if (i<s.length() && s.charAt(i)==';') i++;
            found = true;
          }
        }
        // An '&' that starts no known entity is kept and the scan resumes after it.
        if (!found) {
          ret.append('&');
          i++;
        }
      }
    }
    // Appends whatever follows the last '&' that was handled.
    ret.append(s.substring(i, s.length()));
    return ret.toString();
  }


  /**
   * decodes named entities terminated by ';' to unicode characters.
   * @param s the string to decode.
   */
  public static String decode2(String s) {
    StringBuffer ret = new StringBuffer(s.length());
    int i = 0; // trailer
    int j; // leader
    while ((j=s.indexOf('&', i))!=-1) {
      ret.append(s.substring(i, j));
      i=j;
      // "&uacute;x" gives k at the ';', so the looked-up entity is "&uacute", '&' included, which
      // matches the table's key form.
      int k = s.indexOf(';', i);
      if (k!=-1) {
        String entity = s.substring(i, k);
        String r = symbols.getProperty(entity);
        System.out.print("found "+entity);
        if (r!=null) System.out.println("-> converted to "+r); else System.out.println("-> ignore "+r);
        // An unknown name is written back unchanged, with its ';' restored.
        if (r!=null) ret.append(r); else ret.append(entity).append(';');
        // Adding the length of the entity plus 1 moves i past the ';', where the next search
        // starts.
        i+=entity.length()+1;
      }
      else break; // no terminating ';' left: keep the rest as it is
    }
    // After the loop, or after the break when no ';' is left, the rest of the input is appended as
    // it is.
    ret.append(s.substring(i, s.length()));
    return ret.toString();
  }

  public static void main(String[] args) {
    SymbolDecoder s = new SymbolDecoder();
    System.out.println(s.decode("&#247;hallo&uacute;"));
  }
}
