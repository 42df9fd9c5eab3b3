/*
 * Static helpers that mostly work on their own: identifier checks, clock-based unique IDs,
 * hand-written number parsing and formatting, wildcard matching, string replacement, colour
 * parsing, file copying and whitespace tests. Shared state is limited to three things: the
 * unique-ID counter with its own lock, the name-to-Color table filled once by the static block,
 * and the two char buffers reused by the synchronized toString methods. parseColor builds on
 * parseNamedColor(str, null) and treats null as "not found", so that two-argument lookup must keep
 * returning its preset on a miss.
 */
package com.lanrizo.util;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * Utilities for the static implementation of singular functions.
 */
public class Util {
    /**
     * Last value handed out by getUniqueID; starting at -1 lets the first call take the current
     * time.
     */
    protected static long        lastUniqueID = -1;
    /**
     * Monitor for lastUniqueID. Being separate from the class lock held by the synchronized
     * toString methods, it lets getUniqueID run alongside them.
     */
    protected static Object      lastUniqueLock = new Object();

    /**
     * Keys are exact-case, so "Red" or "darkgray" miss. parseColor uses this table both for whole
     * names and for the part after a dark/light/bright prefix.
     */
    protected static Hashtable<String, Color> namedColors = new Hashtable<String, Color>();

    static {
        namedColors.put("black", Color.black);
        namedColors.put("blue", Color.blue);
        namedColors.put("cyan", Color.cyan);
        namedColors.put("darkGray", Color.darkGray);
        namedColors.put("gray", Color.gray);
        namedColors.put("green", Color.green);
        namedColors.put("lightGray", Color.lightGray);
        namedColors.put("magenta", Color.magenta);
        namedColors.put("orange", Color.orange);
        namedColors.put("pink", Color.pink);
        namedColors.put("red", Color.red);
        namedColors.put("white", Color.white);
        namedColors.put("yellow", Color.yellow);
    }

    /**
     * Only characters are checked, so a reserved word such as "class" still returns true; null and
     * the empty string return false.
     */
    public static boolean isJavaIdentifier(String identifier) {
        if((identifier == null) || (identifier.length() == 0)) {
            return false;
        }

        for(int i = 0; i < identifier.length(); i++) {
            if(i == 0) {
                if(!Character.isJavaIdentifierStart(identifier.charAt(0))) {
                    return false;
                }
            } else {
                if(!Character.isJavaIdentifierPart(identifier.charAt(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * This function will return a unique long for this VM when called. Calling
     * this method with a non-used JVM will always return the time in
     * milliseconds during the first invocation.
     */

    public static long getUniqueID() {
        // IDs are strictly increasing within the VM. If the clock has not moved past the last ID
        // (same millisecond, or clock set back), the last ID plus one is returned instead: three
        // calls within millisecond t give t, t+1 and t+2.
        synchronized(lastUniqueLock) {
            long id = System.currentTimeMillis();

            if(lastUniqueID >= id) {
                lastUniqueID++;
            } else {
                lastUniqueID = id;
            }

            return lastUniqueID;
        }
    }

    public final static int parseInt(String s) {
        int l = s.length();
        int i = 0;
        boolean neg = false;

        // The nine-character limit, sign included, caps the value at 999999999, so the
        // accumulation below cannot overflow. Longer strings are rejected even when their value
        // would fit, such as "0000000001".
        if(l > 9) {
            throw new NumberFormatException(s + " is too big for an integer.");
        }

        int j = 0;

        while(j < l) {
            // A minus counts only as the first character; anywhere else it falls through to the
            // '+' case, whose j == 1 test fails, and breaks to the exception. "-42" sets neg, then
            // builds 4 and 42, returning -42. An empty string, "-" or "+" yields 0.
            switch(s.charAt(j++)) {
                case '-':
                    if(j == 1) {
                        neg = true;

                        continue;
                    }

                case '+':

                    if(j == 1) {
                        continue;
                    }

                    break;

                case '0':
                    i *= 10;

                    continue;

                case '1':
                    i = (i * 10) + 1;

                    continue;

                case '2':
                    i = (i * 10) + 2;

                    continue;

                case '3':
                    i = (i * 10) + 3;

                    continue;

                case '4':
                    i = (i * 10) + 4;

                    continue;

                case '5':
                    i = (i * 10) + 5;

                    continue;

                case '6':
                    i = (i * 10) + 6;

                    continue;

                case '7':
                    i = (i * 10) + 7;

                    continue;

                case '8':
                    i = (i * 10) + 8;

                    continue;

                case '9':
                    i = (i * 10) + 9;

                    continue;
            }

            // Reached through break: a sign after the first position or any non-digit character.
            throw new NumberFormatException(s + " is not an integer value.");
        }

        if(neg) {
            return -i;
        } else {
            return i;
        }
    }

    public final static boolean patternMatched(String pattern, String string,
                                                char wildcardSingleChar,
                                                char wildcardMultiChar) {
        int           ip = 0, is = 0,
                      pl = pattern.length(),
                      sl = string.length();
        // Integer.MAX_VALUE means no multi-character wildcard has been seen yet. Otherwise it
        // holds the position of the most recent one, and fallBackS the string position where the
        // pattern after it was last tried.
        int			  fallBack = Integer.MAX_VALUE, fallBackS = 0;
        char[]        cp = pattern.toCharArray(),
                      cs = string.toCharArray();
        char          p, s;
        int           ipp;

        // A pattern used up before the string counts as a mismatch, so "*a" matches "aa".
        while(is < sl) {
            // p is 0 once the pattern is used up; the branches below test ip itself for that case.
            p = (ip < pl) ? cp[ip] : 0;
            s = cs[is];
			
			// A multi-character wildcard either absorbs the current string character (is advances,
			// ip stays) or, when the next pattern character equals it or is the single wildcard,
			// records where this try starts and steps past the wildcard without consuming it. For
			// "a*c" against "abc", '*' absorbs 'b', sees 'c' equal to the next pattern character,
			// moves on, and 'c' matches 'c'. A wildcard at the end of the pattern absorbs
			// everything left.
			if(ip < pl && p == wildcardMultiChar) {
				ipp = ip+1;
				fallBack = ip;
				if(ipp<pl && (s == cp[ipp] || cp[ipp] == wildcardSingleChar)) {
					fallBackS = is;
					ip++; // Skip wp char
				} else {
					is++;
					continue;
				}
			} else if(ip == pl || (s != p && p != wildcardSingleChar)) {
				// On a mismatch after a wildcard, matching resumes at that wildcard one character
				// after where the failed try began, so the wildcard absorbs one more character.
				// "*aab" against "aaab" fails at 'b' against the third 'a' and then matches "aab".
				if(fallBack != Integer.MAX_VALUE) {
					ip = fallBack;
					is = fallBackS + 1;
					continue;
				}
				
				return false;
			} else {
				// Literal match or single-character wildcard: both sides advance by one.
				ip++;
				is++;				
			}
        }

        // Trailing multi-character wildcards match an empty rest, so "ab*" matches "ab".
        while((ip < pl) && (cp[ip] == wildcardMultiChar)) {
            ip++;
        }

        if(ip != pl) {
            return false;
        }

        if(sl != is) {
            return false;
        }

        return true;
    }
	
	/**
	 * Scratch buffers for the two toString methods; 32 chars hold a long's 19 digits plus sign.
	 * The use counters mark a buffer as claimed, and a call that finds it claimed allocates its
	 * own array. Reuse does not reach returned strings because new String(char[], int, int) copies
	 * the chars.
	 */
	static char[]		toStrArr1 = new char[32],
						toStrArr2 = new char[32];
	static int			toStrUse1 = 0,
						toStrUse2 = 0;

    public static synchronized String toString(int i) {
		// Zero is returned directly because the digit loop below writes nothing for it.
		if(i == 0) {
			return "0";
		}
		
		// Digits are written right to left ending at index 30, so the result spans cc to 30 with
		// length 31-cc.
		int			cc		= 31;
		char[]		c;
		
		if(++toStrUse1 == 1) {
			c			= toStrArr1;
		} else {
			c			= new char[32];
		}
		
		boolean		neg 	= (i < 0);
		
		if(neg) {
			i			= -i;
		}
		
		for(;;) {
			if(i == 0) {
				break;
			}
			
			// For -305: 5 goes to c[30], 0 to c[29], 3 to c[28], then '-' to c[27], leaving cc =
			// 27 and the 4-char string "-305".
			switch(i % 10) {
			case(0): { c[--cc] = '0';break; }
			case(1): { c[--cc] = '1';break; }
			case(2): { c[--cc] = '2';break; }
			case(3): { c[--cc] = '3';break; }
			case(4): { c[--cc] = '4';break; }
			case(5): { c[--cc] = '5';break; }
			case(6): { c[--cc] = '6';break; }
			case(7): { c[--cc] = '7';break; }
			case(8): { c[--cc] = '8';break; }
			case(9): { c[--cc] = '9';break; }
			}
	
			i			/= 10;
		}
		
		if(neg) {
			c[--cc]		= '-';
		}
			
		String 		str = new String(c,cc,31-cc);
	
		// Releases the shared buffer for the next call.
		toStrUse1--;
		
		return str;
    }
	
    public static synchronized String toString(long i) {
		if(i == 0) {
			return "0";
		}
		
		int			cc		= 31;
		char[]		c;
		
		if(++toStrUse2 == 1) {
			c			= toStrArr2;
		} else {
			c			= new char[32];
		}

		boolean		neg 	= (i < 0);
		
		if(neg) {
			i			= -i;
		}
		
		for(;;) {
			if(i == 0) {
				break;
			}
			
			// Same scheme as toString(int); the remainder is cast to int only so it can drive the
			// switch.
			switch((int)(i % 10)) {
			case(0): { c[--cc] = '0';break; }
			case(1): { c[--cc] = '1';break; }
			case(2): { c[--cc] = '2';break; }
			case(3): { c[--cc] = '3';break; }
			case(4): { c[--cc] = '4';break; }
			case(5): { c[--cc] = '5';break; }
			case(6): { c[--cc] = '6';break; }
			case(7): { c[--cc] = '7';break; }
			case(8): { c[--cc] = '8';break; }
			case(9): { c[--cc] = '9';break; }
			}
	
			i			/= 10;
		}
		
		if(neg) {
			c[--cc]		= '-';
		}
			
		String 		str = new String(c,cc,31-cc);

		toStrUse2--;
				
		return str;
    }

    /**
     * @param str
     *            A name
     * @return The java color associated with the
     *         named color
     * @exception IllegalArgumentException
     *                If the color name is unknown
     */
    public static Color parseNamedColor(String str) {
        // Exact-case lookup; unknown names throw, unlike the two-argument form.
        Color c = namedColors.get(str);

        if(c == null) {
            throw new IllegalArgumentException("No such color: " + str);
        }

        return c;
    }

    /**
     * @param str
     *            A name
     * @param preset
     *            A preset value
     * @return The java color associated with the named color
     *         or the given default
     */
    public static Color parseNamedColor(String str, Color preset) {
        // parseColor passes null as preset and treats a null result as not found.
        Color c = namedColors.get(str);

        if(c == null) {
            return preset;
        }

        return c;
    }

    public static String doubleToString(double d, int countDecimals) {
        // The cast truncates toward zero, so with countDecimals 0, 3.9 gives "3" and -3.9 gives
        // "-3". The fraction below is truncated too, not rounded: 2.99 with one decimal gives
        // "2.9".
        int pre = (int)d;
        if(countDecimals == 0) return Integer.toString(pre);

        // The fraction has no sign and keeps its leading zeros, and a value between -1 and 0 keeps
        // its minus: 3.0625 gives "3.06", -3.75 gives "-3.75" and -0.25 gives "-0.25".
        String frac = Integer.toString((int)(Math.abs(d-pre)*Math.pow(10, countDecimals)));
        while(frac.length() < countDecimals) frac = "0" + frac;
        // A non-zero integer part already carries the minus, so it is prefixed only when pre is 0.
        return (d < 0 && pre == 0 ? "-" : "") + Integer.toString(pre) + "." + frac;
    }

    public final static long parseLong(String s) {
            int		l = s.length();
            long	i = 0;
            boolean neg = false;

            // Eighteen characters, sign included, stay below Long.MAX_VALUE (19 digits), so the
            // accumulation cannot overflow.
            if(l > 18) {
                    throw new NumberFormatException(s + " is too big for a long.");
            }

            int j = 0;

            while(j < l) {
                    switch(s.charAt(j++)) {
                            // Sign rules match parseInt: '-' falls through to '+' and throws
                            // unless it is the first character.
                            case('-'): 	if(j == 1) { neg = true; continue; }
                            case('+'):	if(j == 1) continue;
                            break;
                            case('0'):	i *= 10; continue;
                            case('1'):	i *= 10; i+= 1; continue;
                            case('2'):	i *= 10; i+= 2; continue;
                            case('3'):	i *= 10; i+= 3; continue;
                            case('4'):	i *= 10; i+= 4; continue;
                            case('5'):	i *= 10; i+= 5; continue;
                            case('6'):	i *= 10; i+= 6; continue;
                            case('7'):	i *= 10; i+= 7; continue;
                            case('8'):	i *= 10; i+= 8; continue;
                            case('9'):	i *= 10; i+= 9; continue;
                    }

                    throw new NumberFormatException(s + " is not an integer value.");
            }

            if(neg) {
                    return -i;
            } else {
                    return i;
            }
    }

    public static String replace(String string, String old_, String new_) {
        int			i;
        int			oldLength = old_.length();
        int 		pos 	  = 0;
        StringBuffer	res = new StringBuffer();

        // An empty old_ replaces nothing.
        while(oldLength > 0 && (i = string.indexOf(old_)) != -1) {
            // Each pass cuts string just after the match, so text from new_ is never searched
            // again. replace("aXbX", "X", "-") appends "a-", continues on "bX", appends "b-" and
            // returns "a-b-".
            res.append(string.substring(0,i));
            res.append(new_);
            // When the match ends the string there is nothing left to append, so the result is
            // returned at once.
            if(i+oldLength < string.length()) {
                string 	= string.substring(i+oldLength);
            } else {
                return res.toString();
            }
        }

        res.append(string);

        return res.toString();
    }

    public static Color parseColor(String str) {
        if(str==null) {
            throw new NullPointerException("Color name may not be null.");
        }

        if(str.startsWith("#")) {
            // The hex digits are read as one number and split into bytes: "#FF8000" gives (255,
            // 128, 0) and "#F00" gives (0, 15, 0). Malformed digits throw NumberFormatException.
            int h = Integer.parseInt(str.substring(1),16);
            return new Color((h>>>16)&0xFF,(h>>>8)&0xFF,h&0xFF);
        }

        // Whole names are tried first, so "darkGray" and "lightGray" return the table entries
        // rather than a darkened or brightened gray.
        Color color = Util.parseNamedColor(str,null);
        if(color!=null) return color;

        // The prefix compares case-insensitively but the rest is looked up exact-case: "DARKred"
        // gives red.darker(), while "darkRed" misses and ends in the exception.
        if(str.regionMatches(true, 0, "dark", 0, 4)) {
            color = Util.parseNamedColor(str.substring(4),null);
            if(color!=null) {
                return color.darker();
            }
        }

        if(str.regionMatches(true, 0, "light", 0, 5)) {
            color = Util.parseNamedColor(str.substring(5),null);
            if(color!=null) {
                return color.brighter();
            }
        }

        // "bright" is an alias of "light": both return brighter().
        if(str.regionMatches(true, 0, "bright", 0, 6)) {
            color = Util.parseNamedColor(str.substring(6),null);
            if(color!=null) {
                return color.brighter();
            }
        }

        throw new IllegalArgumentException("No such color: " + str);
    }

    public static Color parseColor(String str, Color preset) {
        // Unlike parseColor(String), a null name, malformed hex digits or an unknown name all
        // yield preset instead of throwing.
        if(str==null) return preset;

        if(str.startsWith("#")) {
            try {
                int h = Integer.parseInt(str.substring(1),16);
                return new Color((h>>>16)&0xFF,(h>>>8)&0xFF,h&0xFF);
            } catch(NumberFormatException e) {
                return preset;
            }
        }

        Color color = Util.parseNamedColor(str,null);
        if(color!=null) return color;

        if(str.regionMatches(true, 0, "dark", 0, 4)) {
            color = Util.parseNamedColor(str.substring(4),null);
            if(color!=null) {
                return color.darker();
            }
        }

        if(str.regionMatches(true, 0, "light", 0, 5)) {
            color = Util.parseNamedColor(str.substring(5),null);
            if(color!=null) {
                return color.brighter();
            }
        }

        if(str.regionMatches(true, 0, "bright", 0, 6)) {
            color = Util.parseNamedColor(str.substring(6),null);
            if(color!=null) {
                return color.brighter();
            }
        }

        return preset;
    }

    public static void copyFile(File source, File dest) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(source,"r");
        // FileOutputStream creates dest or truncates an existing one.
        FileOutputStream out = new FileOutputStream(dest);
        long length = raf.length();
        long written = 0;
        byte[] buffer = new byte[100000];
        int w;

        int i = 0;
        // The length is read once before copying, and the file is copied in 100000-byte chunks: a
        // 250000-byte file goes as 100000, 100000 and 50000. readFully throws EOFException if the
        // source runs short of that length.
        while(written < length) {
           w = (int)Math.min(100000, length - written);
           raf.readFully(buffer, 0, w);
           out.write(buffer, 0, w);

           written += w;
           i++;
        }

        out.flush();
        out.close();
        raf.close();
    }

    public static boolean containsWhiteSpace(String string) {
        char[] c = string.toCharArray();
        for(int i = 0; i < c.length; i++) {
            // Only tab, line feed, carriage return and space count; other characters
            // Character.isWhitespace accepts, such as form feed, do not.
            switch(c[i]) {
                case('\t'):  return true;
                case('\n'): return true;
                case('\r'): return true;
                case(' '): return true;
            }
        }

        return false;
    }
}
