/*
 * Reports a parse error. Built from the current token, the expected token sequences and the token
 * images, getMessage composes a message naming the tokens found, their line and column, and each
 * sequence that would have been accepted. The other two constructors keep the ordinary Exception
 * message.
 */
package com.lanrizo.sitesearch.parser;

public class ParseException extends Exception {

    /**
     * True only for the three-argument constructor; it selects which path getMessage takes.
     */
    protected boolean specialConstructor;

    /**
     * getMessage reports from currentToken.next onward, so this is the token before the one that
     * failed.
     */
    public Token currentToken;

    public int[][] expectedTokenSequences;
    public String[] tokenImage;

    public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
        super("");
        specialConstructor = true;
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    public ParseException() {
        super();
        specialConstructor = false;
    }

    public ParseException(String message) {
        super(message);
        specialConstructor = false;
    }

    public String getMessage() {
        if (!specialConstructor) {
            return super.getMessage();
        }
        String tokenSequence = "";
        int maxSize = 0;
        // Each expected sequence becomes one line of token images. maxSize tracks the longest
        // sequence, which sets how many found tokens are echoed below. A trailing '...' marks a
        // sequence whose last kind is not 0.
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            if (maxSize < expectedTokenSequences[i].length) {
                maxSize = expectedTokenSequences[i].length;
            }
            for (int j = 0; j < expectedTokenSequences[i].length; j++) {
                tokenSequence += (tokenImage[expectedTokenSequences[i][j]] + " ");
            }
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
                tokenSequence += "...";
            }
            tokenSequence += (eol + "    ");
        }
        String retval = "Encountered \"";
        Token tok = currentToken.next;
        // Echoes up to maxSize tokens starting at currentToken.next; a token of kind 0 prints
        // tokenImage[0] and stops the loop. With expected sequences of lengths 1 and 3, three
        // found tokens are shown.
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) {
                retval += " ";
            }
            if (tok.kind == 0) {
                retval += tokenImage[0];
                break;
            }
            retval += add_escapes(tok.image);
            tok = tok.next;
        }
        retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
        retval += "." + eol;
        if (expectedTokenSequences.length == 1) {
            retval += ("Was expecting:" + eol + "    ");
        }
        else {
            retval += ("Was expecting one of:" + eol + "    ");
        }
        retval += tokenSequence;
        return retval;
    }

    /**
     * Field initializers run before any constructor body, so eol is always set by the time
     * getMessage runs; '\n' is the fallback when the property is missing.
     */
    protected String eol = System.getProperty("line.separator", "\n");

    /**
     * Makes a token image printable. NUL chars are dropped, the usual control chars, quotes and
     * backslash get backslash escapes, and any other char outside 0x20 to 0x7e becomes a
     * backslash, a u and four hex digits. For example, 0xE9 gives '0000e9', whose last four digits
     * are 00e9.
     */
    protected String add_escapes(String str) {
        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case 0:
                    continue;
                case '\b':
                    retval.append("\\b");
                    continue;
                case '\t':
                    retval.append("\\t");
                    continue;
                case '\n':
                    retval.append("\\n");
                    continue;
                case '\f':
                    retval.append("\\f");
                    continue;
                case '\r':
                    retval.append("\\r");
                    continue;
                case '\"':
                    retval.append("\\\"");
                    continue;
                case '\'':
                    retval.append("\\\'");
                    continue;
                case '\\':
                    retval.append("\\\\");
                    continue;
                default:
                    if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                        String s = "0000" + Integer.toString(ch, 16);
                        retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                    }
                    else {
                        retval.append(ch);
                    }
                    continue;
            }
        }
        return retval.toString();
    }
}
