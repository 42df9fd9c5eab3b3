package com.lanrizo.util;

import java.util.Vector;

/**
 * This class is to easily parse the content of a string. Compared to
 * StringTokenizer it adds:
 * <ul>
 * <li> consuming single characters, patterns, enclosed strings and one of
 * several given strings;
 * <li> <tt>consumeTokensUntil()</tt> cares for a variable number of tokens;
 * <li> can get and set the <i>set of separators</i> in the object;
 * <li> <tt>getString()</tt> allows access to the remaining string;
 * <li> <tt>mark()</tt> and <tt>reset()</tt> to go back to a saved state.
 * </ul>
 */
public class StringConsumer {
	/**
	 * Restore point for reset(). It is the constructor string until mark() replaces it with the
	 * remaining string at that moment.
	 */
	String string; // the string reset() returns to
	/**
	 * Consume methods only shorten this from the front; pushBack() adds to its front.
	 */
	String str;		// the remaining string
	String skipChars = " \t\r\n";
	/**
	 * When false, input and arguments are lowercased before comparing, so returned characters may
	 * come back lowercase.
	 */
	boolean caseSensitive = true;

	/** the originating consumer is kept to distinguish between nested throws */
	public static class ParseException extends Exception {
		/**
		 * consumeBNF() compares this by identity to tell which of two consumers raised the error.
		 */
		StringConsumer source;
		public ParseException(StringConsumer sc, String mess) {
			super(mess);
			source = sc;
		}
		public StringConsumer getSource() {
			return source;
		}
	}
	
	/**
	 * creates a case sensitive StringConsumer for the given string.
	 */
	public StringConsumer(String s) throws ParseException {
		this(s, " \t\r\n");
	} 
	public StringConsumer(String s, String chars) throws ParseException {
		if (s == null) throw new ParseException(this, "Can not parse null.");
		string = s;
		str = s;
		skipChars = chars;
	}
  /**
   * Keeps the default separators " \t\r\n".
   */
  public StringConsumer(String s, boolean cs) throws ParseException {
    if (s == null) throw new ParseException(this, "Can not parse null.");
    string = s;
    str = s;
    caseSensitive = cs;
  }
  
  /**
   * throws an exception if mustBeEmpty = <i>yes</i> but <tt>isEmpty() == false</tt>.
   * throws an exception if mustBeEmpty = <i>no</i> but <tt>isEmpty() == true</tt>.
   * does nothing otherwise.
   */
  public void isEmpty(boolean mustBeEmpty) throws ParseException {
    if (mustBeEmpty && !isEmpty()) triggerException("end of string expected");
    else
    if (!mustBeEmpty && isEmpty()) triggerException("more characters");
  }
  
  /**
   * this matches a single character with a single character pattern.
   * Used for pattern-matching (<tt>consumePattern</tt>). In this basic version the
   * characters must match, or a pattern character must be an '?'.
   */
  boolean charMatchesPattern(char c, char p) {
    if (c == p) return true;
    if (p == '?') return true;
    return false;
  }
	
  
  /** 
   * meant to consume a BNF expression from the string; not implemented,
   * it always throws a ParseException. A ParseException of the consumer
   * for the BNF itself is turned into an IllegalArgumentException.
   */
  public String consumeBNF(String bnf, String skipChars) throws ParseException {
    StringConsumer exec = new StringConsumer(bnf, skipChars);
    String compiled = "";
    
    try {
    throw new ParseException(this, "unimplemented");
    }
    catch (ParseException ex) {
      // Errors raised by the consumer reading the BNF carry exec as their source and become
      // IllegalArgumentException; this consumer's own errors pass through unchanged.
      if (ex.getSource() == exec)
        throw new IllegalArgumentException("Malformed BNF: " + ex.getMessage());
      else throw ex;
    }
  }
  
  /**
   * returns the next character, moving on.
   */
  public char consumeChar() {
    // On an empty string this throws StringIndexOutOfBoundsException rather than ParseException.
    char c = str.charAt(0);
    str = str.substring(1);
    return c;
  }

  /**
   * consumes the next character - if it matches the argument.
   * \throws exception if it does not match.
   */
  public void consumeChar(char c) throws ParseException {
    char c1 = getChar();
    char c2 = caseSensitive?c:Character.toLowerCase(c);
    if (c1 == c2) str = str.substring(1);
    else triggerException(String.valueOf(c));
  }
  
  /**
   * consumes the next character if it is listed in the chars string and
   * returns it.
   * \parameter characters to fetch from the string
   * \throws an exception if none is found.
   */
  public char consumeChar(String chars) throws ParseException {
    try {
      // indexOf() gives -1 for an unlisted char, and charAt(-1) throws, which the catch turns into
      // a ParseException. The returned char is taken from chars in its given case.
      char c = chars.charAt((caseSensitive?chars:chars.toLowerCase()).indexOf(getChar()));
      str = str.substring(1);
      return c;
    }
    catch (StringIndexOutOfBoundsException e) {
      triggerException("any char in " + chars);
      // Never reached; triggerException always throws.
      return 'x';
    }
  }
  
  /**
   * returns everything up to <tt>end</tt> without consuming it.
   */
	public String consumeChars(char end, boolean within) throws ParseException {
		// Leaves str untouched. With within false this returns the text before the first end. With
		// within true, end chars directly after the first one are added: end ']' on "ab]]]c" gives
		// "ab]]". If no end is found, or the string ends inside that run, it throws.
		int pos = 0;
		String result = "";
		boolean ok = false;
		if (!caseSensitive)
			end = Character.toLowerCase(end);
		for (; pos<str.length(); pos++) {
			char c = str.charAt(pos);
			if (ok) {
        if ((caseSensitive?c:Character.toLowerCase(c)) == end) result += end;
				else return result;
      }
			else if ((caseSensitive?c:Character.toLowerCase(c)) == end) {
        if (!within) return result; 
        else ok = true;
      }
      else result += c;
		}
		triggerException("... " + end);
		return null;
	}
	
  /**
   * consume everything enclosed with begin and end and return it.
   * If begin ... end can be nested, see <tt>consumeEnclosedStrings()</tt>.
   */
	public String consumeEnclosedString(char begin, char end)
				throws ParseException {
		String str2 = caseSensitive?str:str.toLowerCase();
    char beginChar = caseSensitive?begin:Character.toLowerCase(begin);
    char endChar = caseSensitive?end:Character.toLowerCase(end);
		// An empty remaining string throws StringIndexOutOfBoundsException here.
		if (str2.charAt(0) == beginChar) {
			str2 = str2.substring(1);
			// i indexes str2 after its first char was dropped, so the end sits at i+1 in str. For
			// "(ab)c", i=2, the result is "ab" and the remainder is "c".
			int i = str2.indexOf(endChar);
			if (i == -1) {
				triggerException("... " + end);
				return null;
			}
			String res = str.substring(1, i+1);
			try { str = str.substring(i+2); } catch (StringIndexOutOfBoundsException e) {str = ""; } // may have been the last string
			return res;
		}
		else {
			triggerException(begin + " ... " + end);
			return null;
		}
	}
	
	/**
	 * same as consumeEnclosedString except that the enclosed part ends at the
	 * last end character. Enables expressions like
	 * <i>{there is a { in cont{} extra }}</i>.
	 */
	public String consumeEnclosedStrings(char begin, char end)
				throws ParseException {
		if (getChar() == (caseSensitive?begin:Character.toLowerCase(begin))) { // only on first character
      char endChar = caseSensitive?end:Character.toLowerCase(end);
			// Ends at the last end char of the whole remaining string, not at a balancing one. i>0
			// keeps the opening char from serving as end when begin equals end. "{x{}y} z" gives
			// "x{}y" with remainder " z".
			for (int i=str.length()-1; i>0; i--) { // search backwards for the end character
				if (endChar == (caseSensitive?str.charAt(i):Character.toLowerCase(str.charAt(i)))) {
					String result = str.substring(1, i);
					str = str.substring(i+1);
					return result;
				}
			}
		}
		// Reached when the first char is not begin or no end char follows it.
		triggerException(begin + " ... " + end);
		return null;
	}
	
	/**
	* consumes and returns a substring of the string this Consumer
	* holds that matches the given pattern.
  * \param pattern must match the following chars. This has the following meaning:
  *   <table width=60%>
  *     <tr><td>*</td><td>match on the next occurrence of the next 
  *                 character in the pattern.</td></tr>
  *     <tr><td>?</td><td>matches any character.</td></tr>
  *   </table>
  * \return the token consumed.	
	*/
	public String consumePattern(String pattern) throws ParseException {
		if (pattern == null)
			throw new ParseException(this, "A pattern may not be null.");
		String result;
    if (!caseSensitive) {
      result = consumePatternImpl(pattern.toLowerCase(), str.toLowerCase());
    }
    else result = consumePatternImpl(pattern, str);
		// Only the match length is used to cut str; in case-insensitive mode the returned text is
		// lowercase.
		str = str.substring(result.length());
		return result;
	}
	
	/**
	 * Matches a prefix only: string left over after the pattern ends stays unconsumed. '*' stops
	 * at the first char matching the next pattern char, so "a*c" on "abcd" gives "abc" and leaves
	 * "d". Pattern left over other than stars throws.
	 */
	String consumePatternImpl(String pattern, String string) throws ParseException {
		String result = "";
		int i = 0;
		int j = 0;
		int pl = pattern.length();
		int sl = string.length();
		
		char[] cp = pattern.toCharArray();
		char[] cs = string.toCharArray();
		char p = ' ', s = ' ';

		while (i<pl && j<sl) {
			p = cp[i];
			s = cs[j];
			switch(p) {
				case '*':
					// the star ends here; the same character is matched against the next pattern character
					if (i+1 < pl && charMatchesPattern(cs[j], cp[i+1])) { i++; continue; }
          result += s;
					break;
				default:
					if (!charMatchesPattern(s, p))
						triggerException("pattern " + pattern);
					i++;
          result += s;
			}
			j++;
		}
		if (i < pl) { // _could_ have nothing but stars left.
			while (i < pl && cp[i]=='*') i++;
			if (i != pl) triggerException("pattern " + pattern);
			else return result;
		}
		else return result;
    // Never reached.
    return null;
	}
  
  /**
	 * throws exception if string is not found; consumes it if it is found.
   */
  public void consumeString(String s) throws ParseException {
    try {
      // substring() throws if fewer than s.length() chars remain; the catch leads to the
      // ParseException below.
      String x = caseSensitive?str.substring(0, s.length()):str.substring(0, s.length()).toLowerCase();
      if (x.equals(caseSensitive?s:s.toLowerCase())) {
        str = str.substring(s.length());
        return;
      }
    }
    catch (StringIndexOutOfBoundsException e) {
      // ignore - test failed
    }
    triggerException(s);
  }
  
	/**
	 * consumes the first of the strings that is found and returns its number;
	 * throws an exception if none is found.
	 */
	public int consumeString(String[] strings) throws ParseException {
    if (strings == null) throw new ParseException(this, "Options in consumeString may not be null.");
		String awaited = "";
		// The first listed option that matches wins. With {"a","ab"} on "abc", index 0 is returned
		// and "bc" remains, so longer options must come first.
		for (int i=0; i<strings.length; i++) {
			awaited += strings[i] + " ";
			try {
				String s = str.substring(0, strings[i].length());
				if (caseSensitive?s.equals(strings[i]):s.equalsIgnoreCase(strings[i])) {
					str = str.substring(strings[i].length());
					return i;
				}
			}
			catch (StringIndexOutOfBoundsException e) {
				// ignore - test failed
			}
		}
		triggerException("one of " + awaited);
		return -1;
	}
	
	/**
	* consumes and returns the very first token in the string. Should this not
	* exist (no more tokens) an exception is thrown.
	*/
	public String consumeToken() throws ParseException {
		return consumeToken(skipChars);
	}
  public String consumeToken(String chars) throws ParseException {
    if (!caseSensitive) {
      chars = chars.toLowerCase();
    }
    // Leading separators stay consumed even when no token follows and the call throws.
    skip(chars);
    String result = "";
    while (str.length()>0) {
      if (chars.indexOf(getChar()) == -1) {
        // The token keeps its original case; only the separator test uses the lowercased char.
        result += str.charAt(0);
        str = str.substring(1);
      }
      else break;
    }
    if ("".equals(result)) {
      triggerException("more tokens");
      return null;
    }
    return result;
  }
	
	/**
	 * consumes a token and returns the number of the matching string.
	 * \exception if the token matches none of the strings.
	 */
	public int consumeToken(String[] strings) throws ParseException {
		return consumeToken(strings, skipChars);
	}
	public int consumeToken(String[] strings, String chars) throws ParseException {
		// The token is consumed before it is compared, so a mismatch leaves it gone; mark() and
		// reset() can undo that.
		String s = caseSensitive?consumeToken(chars):consumeToken(chars).toLowerCase();
		for (int i=0; i<strings.length; i++) {
			if (s.equals(caseSensitive?strings[i]:strings[i].toLowerCase()))
				return i;
		}
		String err = "one of ";
		for (int i=0; i<strings.length; i++)
			err += strings[i] + " ";
		triggerException(err);
		return -1;
	}
	
  /**
	 * returns a list of tokens, until one of the characters in "until" is
	 * found. The character is <i>not</i> consumed if found. If not at least
	 * <tt>min</tt> tokens are found, an exception is thrown; same for above
	 * <tt>max</tt>.
   */
  public String[] consumeTokensUntil(String until, int min, int max)
		throws ParseException {
		return consumeTokensUntil(until, min, max, skipChars);
	}
  
  /**
   * skip() uses the default separators, but chars splits the tokens. An until char therefore ends
   * the list only where a token would start: with chars " " and until ";", the input "a;b" is read
   * as one token.
   */
  public String[] consumeTokensUntil(String until, int min, int max, String chars)
		throws ParseException {
		
		Vector v = new Vector(Math.max(max, 10));
		while (true) {
			skip();
			if (testChar(until)) break;
			// The first min tokens are required and their failure propagates. Later ones are
			// optional, and a failure just ends the list.
			if (v.size() < min) v.addElement(consumeToken(chars));
			else try { v.addElement(consumeToken(chars)); }
			catch (ParseException e) { break; }
			// Checked after adding, so max+1 tokens are read before this throws.
			if (v.size() > max) {
				String err = "no more tokens";
				triggerException(err);
			}
		}
		if (v.size() < min) {
			String err = "more tokens";
			triggerException(err);
		}
		String[] res = new String[v.size()];
		for (int i=0; i<res.length; i++)
			res[i] = v.elementAt(i).toString();
		return res;
	}
	/**
	 * returns a list of tokens, until the quitting string is found. The found
	 * string is not consumed. Minimum and maximum of required tokens must be
	 * given (or -1 allowed for no minimum).
	 * \exception if fewer than min or more than max tokens are found.
	 */
	public String[] consumeTokensUntil(String[] notHere, int min, int max)
				throws ParseException {
		return consumeTokensUntil(notHere, min, max, skipChars);
	}
	/**
	 * Same as the char version, but stops where one of notHere starts, without consuming it. A
	 * negative min makes every token optional.
	 */
	public String[] consumeTokensUntil(String[] notHere, int min, int max,
		String chars)	throws ParseException {
		Vector v = new Vector(Math.max(max, 10));
		search: while (true) {
			skip();
			for (int i=0; i<notHere.length; i++) {
				if (testString(notHere[i]))
					break search;
			}
			if (v.size() < min) v.addElement(consumeToken(chars));
			else try { v.addElement(consumeToken(chars)); }
			catch (ParseException e) { break; }
			if (v.size() > max) {
				String err = "no more tokens";
				triggerException(err);
			}
		}
		if (v.size() < min) {
			String err = "more tokens";
			triggerException(err);
		}
		String[] res = new String[v.size()];
		for (int i=0; i<res.length; i++)
			res[i] = v.elementAt(i).toString();
		return res;
	}

	/**
   * gets and returns the very next character.
   */
	private char getChar() throws ParseException {
		try {
      // Lowercased in case-insensitive mode; callers compare it against equally lowercased
      // arguments.
      return caseSensitive?str.charAt(0):Character.toLowerCase(str.charAt(0));
    }
		catch (StringIndexOutOfBoundsException e) {
      triggerException("unsuspected end of string");
      // Never reached.
      return 'x';
    }
  }

  /**
   * these are the default skipChars of consumeToken and skip.
   */
	public String getDefaultSkipChars() {
		return skipChars;
	}
  
  /**
   * returns the starting characters of a pattern that are not wildcards.
   */
  public static String getFixedPatternStart(String pattern) {
    // Stops at the first '*' or '?': "ab?c*" gives "ab".
    String res = "";
    for (int i=0; i<pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '*' || c == '?') break;
      res += c;
    }
    return res;
  }
  
  /** 
   * get the currently active string - aka the remaining string.
   * The remaining string shall not be changed, since the code depends
   * pretty heavily on the state of the buffer.
   */
	public String getString() {
		return str;
	}
  
  public boolean isCaseSensitive() {
    return caseSensitive;
  }
  
  /**
   * is the string empty/fully consumed?
   */
	public boolean isEmpty() {
		return "".equals(str);
	}
  
  /**
   * get the length of the remaining string.
   */
  public int length() {
    return str.length();
  }
  
  /**
   * sets a mark: saves the remaining string so that <tt>reset()</tt> can return to it.
   */
  public void mark() {
    // Overwrites the previous mark or the initial string; only one mark exists.
    string = str;
  }
  
  /**
   * this pushes the given character back to the string - in front! 
   * If we start with BUSE, and push back 'A', the result will be
   * ABUSE.
   */
  public void pushBack(char c) {
    // The mark is not changed, so reset() drops chars pushed back after mark().
    str = c+str;
  }
  /**
   * like pushback(char), but pushes an entire string.
   */
  public void pushBack(String s) {
    str = s+str;
  }
  
  /**
   * Load the last saved mark as active string. If no mark is set, the
   * initial string is restored.
   */
  public void reset() {
    str = string; // yet, there is no feature for multiple marks...
  }

	public void setCaseSensitive(boolean cs) {
		caseSensitive = cs;
	}
  
  /**
   * set the default string of skip characters (the characters
   * that are skipped by the string consumer).
   */
	public void setDefaultSkipChars(String s) {
		skipChars = s;
	}
  
  /**
   * loading a new string.
   */
	public void setString(String s) {
		// Does not move the mark; reset() still returns to the earlier string.
		str = s;
	}
  
  /**
   * consume the list of space characters. If no spaces (or
   * more generally the string characters) are found, nothing is done.
   */
  public String skip() throws ParseException {
    return skip(skipChars);
  }
	public String skip(String chars) throws ParseException {
		return skip(chars, false);
	}
  public String skip(String chars, boolean exception) throws ParseException {
    if (!caseSensitive) chars = chars.toLowerCase();
		String res = "";
		while (str.length()>0) {
			// In case-insensitive mode both sides of the test are lowercased.
			if (chars.indexOf(caseSensitive?(int)str.charAt(0):(int)Character.toLowerCase(str.charAt(0))) != -1) {
        res += str.charAt(0);
				str = str.substring(1);
      }
			else break;
		}
    // Returns null, not "", when nothing was skipped.
    if ("".equals(res)) {
      if (exception) { triggerException("separator"); return null; }
      else return null;
    }
		return res;
	}
  
  /**
   * consume the list of space characters. If no spaces (or
   * more generally the string characters) are found, nothing is done.
   * \param ex if true throws a ParseException if no white spaces have been found.
   */
	public String skip(boolean ex) throws ParseException {
		return skip(skipChars, ex);
	}

  /**
   * Test the string for the given character and return the result.
   * Unlike <tt>consumeChar(char)</tt> this never throws (i.e. when the end
   * of string is reached).
   */
	public boolean testChar(char c) {
		try {
      c = caseSensitive?c:Character.toLowerCase(c);
			// getChar() throws at the end of the string; the catch turns that into false.
			return c == getChar();
		}
		catch (Exception e) { return false; }
	}
	public boolean testChar(String list) {
		try {
      list = caseSensitive?list:list.toLowerCase();
			return list.indexOf(getChar()) != -1;
		}
		catch (Exception e) { return false; }
	}
  
	public boolean testString(String s) {
		try {
      // Only tests; str is not changed. A remaining string shorter than s gives false.
      String x = caseSensitive?str.substring(0, s.length()):str.substring(0, s.length()).toLowerCase();
      if (x.equals(caseSensitive?s:s.toLowerCase())) {
        return true;
      }
		}
		catch (StringIndexOutOfBoundsException e) {
			// ignore - test failed
      return false;
		}
    return false;
	}
	public int testString(String[] s) {
		for (int i=0; i<s.length; i++)
			if (testString(s[i])) return i;
		return -1;
	}
	
  /**
   * throw a ParseException without specification.
   */
	public void triggerException() throws ParseException {
    triggerException(null);
	}
  /**
   * throw a ParseException with the given message.
   */
  public void triggerException(String mess) throws ParseException {
    // The message shows at most the first 20 remaining chars, for example "Parse exception: abc
    // encountered but ; expected."
    throw new ParseException(this, "Parse exception: " +
      str.substring(0, Math.min(20, str.length())) +
      " encountered" +
      (mess==null?".":(" but " + mess + " expected.")));
  }
}
