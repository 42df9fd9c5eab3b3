/*
 * Records parsed words as search keys and supports the parser with lookup tables and list
 * ordering, reading every setting and shared container from the Parser.ParserState it is handed. A
 * new word reaches the persistent key vector only after the state's forbidden-key rules are
 * applied to it in order. A repeated word instead updates the existing entry's owner list or
 * per-site count. Every 10002 counted key operations, the key entries are flushed and the open
 * transaction is committed and restarted. Site names are screened against a sorted forbidden list,
 * site entries are ordered by index, and two tables map HTML entity references to characters, so
 * the state's keys, current site and rule lists must be set before these methods run.
 */
package com.lanrizo.sitesearch.parser;

import com.lanrizo.persistent.PersistentSortedVector;
import com.lanrizo.persistent.Transaction;
import com.lanrizo.persistent.TransactionManager;
import com.lanrizo.util.SortedVector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds only static members and no instance state, so anything that changes lives in the
 * ParserState passed to each method or in the containers it references.
 */
public class Util {

    /**
     * Version of the tables.
     */
    public static final byte TABLES_VERSION = 8;

    /**
     * Lower-case form of each char from 0 to 255, computed once by Character.toLowerCase in the
     * static block below; indexing it with a char above 255 throws ArrayIndexOutOfBoundsException.
     */
    static char [] lowered_chars = new char[256];
    static {
	for(int i=0;i<256;i++)
	    lowered_chars[i] = Character.toLowerCase((char)i);
    }


    /**
     * Records one occurrence of keyName for state.currentSite. A key not yet in state.keys is
     * created with the site as owner unless a forbidden rule rejects it. For an existing key, the
     * site is added as a new owner, or that site's count is raised when state.remindKeyCount is
     * set. Rules are checked only for new keys, and a rejected key returns before the operation
     * counter is touched.
     */
    public static void addKey(Parser.ParserState state, String keyName) throws Exception  {

        PersistentSortedVector keys = state.keys;
        SiteEntry currentSite = state.currentSite;

        // Trimming before the lookup makes " word" and "word" the same key.
        keyName = keyName.trim();

        int index = keys.indexOf( keyName );
        if(index == -1) {
            PersistentKeyEntry newKE = new PersistentKeyEntry(keyName, currentSite.index);
            // The entry is built before the check because isForbiddenKey works on a ParsedEntry;
            // on rejection it is simply dropped, never reaching keys.
            if(isForbiddenKey(state, newKE))
                return;
            // adds a new key entry to the keys if the key wasn't already added to them
            keys.addElement(newKE);
        }
        else {
            PersistentKeyEntry keyentry = (PersistentKeyEntry) keys.elementAt(index);
            // A key this site already owns only counts repeats when remindKeyCount is on;
            // otherwise the repeat changes nothing, but it still counts toward the commit
            // threshold below.
            if(keyentry.isOwnerRegistered(currentSite.index)) {
                if(state.remindKeyCount)
                    keyentry.increaseCountAt(keys, currentSite.index);
            }
            else
                keyentry.addOwner(keys, currentSite.index);
        }

        // commit it every 10000 additions
        if(state.keyOpCount++ > 10000) {

            // flush the key entries
            PersistentKeyEntry.flush(keys);

            // keyOpCount is compared before it is incremented, so starting from 0 this block runs
            // on the call that finds 10001, that is, every 10002nd counted call. Entries are
            // flushed first so the commit includes them, and a new UPDATE transaction starts at
            // once because later calls keep writing to keys. Without a transaction manager only
            // the flush happens.
            TransactionManager tm = keys.getTransactionManager();
            if(tm != null) {
                tm.commit();
                tm.beginTransaction(Transaction.UPDATE);
            }
            // Resetting to 0 overwrites the value the post-increment just left, restarting the
            // cycle.
            state.keyOpCount = 0;
        }
    }

    public static void fillSymbolHash(Hashtable symbols, Hashtable signs) {

        signs.put("&amp;", "&");
        symbols.put("&#161;", "\u00A1");
        symbols.put("&iexcl;", "\u00A1");

        symbols.put("&#162;", "\u00A2");
        symbols.put("&cent;", "\u00A2");
        symbols.put("&#163;", "\u00A3");
        symbols.put("&pound;", "\u00A3");
        symbols.put("&#164;", "\u00A4");
        symbols.put("&curren;", "\u00A4");
        symbols.put("&#165;", "\u00A5");
        symbols.put("&yen;", "\u00A5");
        signs.put("&#166;", "\u00A6");
        signs.put("&brvbar;", "\u00A6");
        symbols.put("&#167;", "\u00A7");
        symbols.put("&sect;", "\u00A7");
        symbols.put("&#168;", "\u00A8");
        symbols.put("&uml;", "\u00A8");
        signs.put("&#169;", "\u00A9");
        signs.put("&copy;", "\u00A9");
        signs.put("&#170;", "\u00AA");
        signs.put("&ordf;", "\u00AA");
        signs.put("&#171;", "\u00AB");
        signs.put("&laquo;", "\u00AB");
        symbols.put("&#172;", "\u00AC");
        symbols.put("&not;", "\u00AC");
        signs.put("&#173;", "\u00AD");
        signs.put("&shy;", "\u00AD");
        signs.put("&#174;", "\u00AE");
        signs.put("&reg;", "\u00AE");
        signs.put("&#175;", "\u00AF");
        signs.put("&macr;", "\u00AF");

        symbols.put("&#176;", "\u00B0");
        symbols.put("&deg;", "\u00B0");
        signs.put("&#177;", "\u00B1");
        signs.put("&plusmn;", "\u00B1");
        signs.put("&#178;", "\u00B2");
        signs.put("&sup2;", "\u00B2");
        signs.put("&#179;", "\u00B3");
        signs.put("&sup3;", "\u00B3");
        signs.put("&#180;", "\u00B4");
        signs.put("&acute;", "\u00B4");
        symbols.put("&#181;", "\u00B5");
        symbols.put("&micro;", "\u00B5");
        symbols.put("&#182;", "\u00B6");
        symbols.put("&para;", "\u00B6");
        symbols.put("&#183;", "\u00B7");
        symbols.put("&middot;", "\u00B7");
        symbols.put("&#184;", "\u00B8");
        symbols.put("&cedil;", "\u00B8");
        signs.put("&#185;", "\u00B9");
        signs.put("&sup1;", "\u00B9");
        signs.put("&#186;", "\u00BA");
        signs.put("&ordm;", "\u00BA");
        signs.put("&#187;", "\u00BB");
        signs.put("&raquo;", "\u00BB");
        signs.put("&#188;", "\u00BC");
        signs.put("&frac14;", "\u00BC");
        signs.put("&#189;", "\u00BD");
        signs.put("&frac12;", "\u00BD");
        signs.put("&#190;", "\u00BE");
        signs.put("&frac34;", "\u00BE");
        symbols.put("&#191;", "\u00BF");
        symbols.put("&iquest;", "\u00BF");

        symbols.put("&#192;", "\u00C0");
        symbols.put("&Agrave;", "\u00C0");
        symbols.put("&#224;", "\u00E0");
        symbols.put("&agrave;", "\u00E0");
        symbols.put("&#193;", "\u00C1");
        symbols.put("&Aacute;", "\u00C1");
        symbols.put("&#225;", "\u00E1");
        symbols.put("&aacute;", "\u00E1");
        symbols.put("&#194;", "\u00C2");
        symbols.put("&Acirc;", "\u00C2");
        symbols.put("&#226;", "\u00E2");
        symbols.put("&acirc;", "\u00E2");
        symbols.put("&#195;", "\u00C3");
        symbols.put("&Atilde;", "\u00C3");
        symbols.put("&#227;", "\u00E3");
        symbols.put("&atilde;", "\u00E3");
        symbols.put("&#196;", "\u00C4");
        symbols.put("&Auml;", "\u00C4");
        symbols.put("&#228;", "\u00E4");
        symbols.put("&auml;", "\u00E4");
        symbols.put("&#197;", "\u00C5");
        symbols.put("&Aring;", "\u00C5");
        symbols.put("&#229;", "\u00E5");
        symbols.put("&aring;", "\u00E5");
        symbols.put("&#198;", "\u00C6");
        symbols.put("&Aelig;", "\u00C6");
        symbols.put("&#230;", "\u00E6");
        symbols.put("&aelig;", "\u00E6");
        symbols.put("&#199;", "\u00C7");
        symbols.put("&Ccedil;", "\u00C7");
        symbols.put("&#231;", "\u00E7");
        symbols.put("&ccedil;", "\u00E7");
        symbols.put("&#200;", "\u00C8");
        symbols.put("&Egrave;", "\u00C8");
        symbols.put("&#232;", "\u00E8");
        symbols.put("&egrave;", "\u00E8");
        symbols.put("&#201;", "\u00C9");
        symbols.put("&Eacute;", "\u00C9");
        symbols.put("&#233;", "\u00E9");
        symbols.put("&eacute;", "\u00E9");
        symbols.put("&#202;", "\u00CA");
        symbols.put("&Ecirc;", "\u00CA");
        symbols.put("&#234;", "\u00EA");
        symbols.put("&ecirc;", "\u00EA");
        symbols.put("&#203;", "\u00CB");
        symbols.put("&Euml;", "\u00CB");
        symbols.put("&#235;", "\u00EB");
        symbols.put("&euml;", "\u00EB");
        symbols.put("&#204;", "\u00CC");
        symbols.put("&Igrave;", "\u00CC");
        symbols.put("&#236;", "\u00EC");
        symbols.put("&igrave;", "\u00EC");
        symbols.put("&#205;", "\u00CD");
        symbols.put("&Iacute;", "\u00CD");
        symbols.put("&#237;", "\u00ED");
        symbols.put("&iacute;", "\u00ED");
        symbols.put("&#206;", "\u00CE");
        symbols.put("&Icirc;", "\u00CE");
        symbols.put("&#238;", "\u00EE");
        symbols.put("&icirc;", "\u00EE");
        symbols.put("&#207;", "\u00CF");
        symbols.put("&Iuml;", "\u00CF");
        symbols.put("&#239;", "\u00EF");
        symbols.put("&iuml;", "\u00EF");
        symbols.put("&#208;", "\u00D0");
        symbols.put("&ETH;", "\u00D0");
        symbols.put("&#240;", "\u00F0");
        symbols.put("&eth;", "\u00F0");
        symbols.put("&#209;", "\u00D1");
        symbols.put("&Ntilde;", "\u00D1");
        symbols.put("&#241;", "\u00F1");
        symbols.put("&ntilde;", "\u00F1");
        symbols.put("&#210;", "\u00D2");
        symbols.put("&Ograve;", "\u00D2");
        symbols.put("&#242;", "\u00F2");
        symbols.put("&ograve;", "\u00F2");
        symbols.put("&#211;", "\u00D3");
        symbols.put("&Oacute;", "\u00D3");
        symbols.put("&#243;", "\u00F3");
        symbols.put("&oacute;", "\u00F3");
        symbols.put("&#212;", "\u00D4");
        symbols.put("&Ocirc;", "\u00D4");
        symbols.put("&#244;", "\u00F4");
        symbols.put("&ocirc;", "\u00F4");
        symbols.put("&#213;", "\u00D5");
        symbols.put("&Otilde;", "\u00D5");
        symbols.put("&#245;", "\u00F5");
        symbols.put("&otilde;", "\u00F5");
        symbols.put("&#214;", "\u00D6");
        symbols.put("&Ouml;", "\u00D6");
        symbols.put("&#246;", "\u00F6");
        symbols.put("&ouml;", "\u00F6");

        symbols.put("&#215;", "\u00D7");
        symbols.put("&times;", "\u00D7");

        symbols.put("&#216;", "\u00D8");
        symbols.put("&Oslash;", "\u00D8");
        symbols.put("&#248;", "\u00F8");
        symbols.put("&oslash;", "\u00F8");
        symbols.put("&#217;", "\u00D9");
        symbols.put("&Ugrave;", "\u00D9");
        symbols.put("&#249;", "\u00F9");
        symbols.put("&ugrave;", "\u00F9");
        symbols.put("&#218;", "\u00DA");
        symbols.put("&Uacute;", "\u00DA");
        symbols.put("&#250;", "\u00FA");
        symbols.put("&uacute;", "\u00FA");
        symbols.put("&#219;", "\u00DB");
        symbols.put("&Ucirc;", "\u00DB");
        symbols.put("&#251;", "\u00FB");
        symbols.put("&ucirc;", "\u00FB");
        symbols.put("&#220;", "\u00DC");
        symbols.put("&Uuml;", "\u00DC");
        symbols.put("&#252;", "\u00FC");
        symbols.put("&uuml;", "\u00FC");
        symbols.put("&#221;", "\u00DD");
        symbols.put("&Yacute;", "\u00DD");
        symbols.put("&#253;", "\u00FD");
        symbols.put("&yacute;", "\u00FD");
        symbols.put("&#222;", "\u00DE");
        symbols.put("&THORN;", "\u00DE");
        symbols.put("&#254;", "\u00FE");
        symbols.put("&thorn;", "\u00FE");
        symbols.put("&#223;", "\u00DF");
        symbols.put("&szlig;", "\u00DF");

        signs.put("&#247;", "\u00F7");
        signs.put("&divide;", "\u00F7");

        // Unlike the other entries, these two keys map to an empty string rather than to a
        // character.
        symbols.put("&#255;", "");
        symbols.put("&yuml;", "");

        // now the special symbols
        signs.put("&lt;", "<");
        signs.put("&gt;", ">");

    }

    /**
     * Applies state.forbiddenKeysRules in order and returns true as soon as one rejects newKE;
     * rule types other than 1 to 5 are ignored, and an empty list forbids nothing. Length and
     * character rules look at the name as given, while the exact-key and pattern rules use its
     * lower-case form, so their forbiddenKey text must be lower case to ever match.
     */
    public static final boolean isForbiddenKey(Parser.ParserState state, ParsedEntry newKE) {

        Vector forbiddenRules = state.forbiddenKeysRules;

        boolean forbidden = false;
        int i = 0;
        while(i < forbiddenRules.size() && forbidden == false) {
            KeyRule kr = (KeyRule) forbiddenRules.elementAt(i);

            switch(kr.ruleType) {
            case 4: // minimum character count
                // Example: with count 3, a two-letter key is rejected and a three-letter one
                // passes.
                if(newKE.name.length() < kr.count)
                    forbidden = true;
                break;
            case 5: // maximum character count
                if(newKE.name.length() > kr.count)
                    forbidden = true;
                break;
            case 2: // contains a forbidden character
                if(newKE.name.indexOf(kr.forbiddenCharacter) != -1)
                    forbidden = true;
                break;
            case 1: // is a forbidden key
                if(newKE.getName().toLowerCase().equals(kr.forbiddenKey))
                    forbidden = true;
                break;
            case 3: // matches a forbidden pattern

                // bitte dafür sorgen, dass vor dem Vergleich der String in Kleinbuchstaben umgewandelt wurde!!!
                String pattern = kr.forbiddenKey;
                String matchword = newKE.getName().toLowerCase();

                // Wildcard matcher in which each pass of the loop consumes exactly one key
                // character. '?' skips one character, while '*' skips one and then lets further
                // characters pass until the next literal pattern character turns up. Example,
                // "*ing" on "going": '*' takes 'g', 'o' passes while waiting for 'i', then 'i',
                // 'n' and 'g' match and both strings end together, so the key is forbidden.
                int pattern_ptr = 0;
                int matchword_ptr = 0;
                boolean match = true;
                boolean star_operator_active = false;

                while(pattern_ptr < pattern.length()) {

                    if(pattern.charAt(pattern_ptr) == '*') {
                        pattern_ptr++;
                        star_operator_active = true;
                    }
                    else if(pattern.charAt(pattern_ptr) == '?') {
                        pattern_ptr++;
                    }
                    else { // normal character

                        if(star_operator_active) {

                            if(pattern.charAt(pattern_ptr) == matchword.charAt(matchword_ptr)) {
                                star_operator_active = false;
                                pattern_ptr++;
                            }

                        }
                        else {

                            // Outside a '*' run, a differing literal ends the test at once; for
                            // example, "go*" against "ga" fails at 'a'.
                            if(pattern.charAt(pattern_ptr) == matchword.charAt(matchword_ptr))
                                pattern_ptr++;
                            else {
                                match = false;
                                break;
                            }
                        }
                    }

                    matchword_ptr++;
                    // Reaching the end of the key decides the result: it matches only if the
                    // pattern is used up too, so "ab*" matches "abc" but not "ab", because the '*'
                    // itself needs a character.
                    if(matchword_ptr >= matchword.length()) {
                        // reached the end of matchword

                        if(pattern_ptr >= pattern.length())
                            match = true;
                        else
                            match = false;
                        break;
                    }

                }

                // it was not completely through, so match == false
                if(matchword_ptr < matchword.length() && !star_operator_active)
                    match = false;

                // When the pattern ran out first, the key still matches only if it stopped inside
                // an open '*' run, so "go*" forbids "going" while "go" does not.
                forbidden = match;
                break;
            }
            i++;
        }

        return forbidden;
    }

    /**
     * Looks siteName up with indexOf in state.forbiddenSites. On a hit it prints a skip notice to
     * state.out, in German for language 0 or English for 1 (other values print nothing), and
     * returns true. Otherwise it returns false without output.
     */
    public static boolean isForbiddenSite(Parser.ParserState state, String siteName) {

        SortedVector forbiddenSites = state.forbiddenSites;
        SiteEntry currentSite = state.currentSite;

        int index = forbiddenSites.indexOf(siteName);
        if(index != -1) {
            switch(state.language) {
            case 0: // German
                // The bracketed prefix is the current site's index, or 0 when no site is current
                // yet.
                state.out.println("[" +
                                  ((currentSite == null)? 0:currentSite.index) +
                                  "]      [Seite "+siteName+" ist nicht erlaubt. Wird uebersprungen.]");
                break;
            case 1: // English
                state.out.println("[" +
                                  ((currentSite == null)? 0:currentSite.index) +
                                  "]      [Page "+siteName+" is forbidden. Will be skipped.]");
                break;
            }
            return true;
        }
        else
            return false;
    }

    /**
     * Returns a new Vector holding the SiteEntry objects of siteNumbers sorted by ascending index,
     * built by binary-search insertion. The input is only read, and an empty input gives an empty
     * result. Entries with equal index are all kept, each new one placed next to an equal one
     * already present.
     */
    public static Vector scrambleSites(Vector siteNumbers) {

        Vector newVec = new Vector(10,10);

        for(int i=0;i<siteNumbers.size();i++) {

            SiteEntry st = (SiteEntry) siteNumbers.elementAt(i);

            if(newVec.size() == 0)
                newVec.addElement(st);
            else
                {
                    int left, right, mid;
                    left = 0; right = newVec.size() -1; mid = 0;
                    boolean inserted = false;


                    Object prev = null;
                    while(!inserted && left <= right) {

                        mid = (left + right)/2;

                        SiteEntry mid_obj = (SiteEntry) newVec.elementAt(mid);

                        int i1 = st.index - mid_obj.index;

                        // An equal index also counts as found: the entry is inserted at mid, in
                        // front of the matching entry, rather than dropped.
                        if(i1 == 0) {
                            // identical objects found
                            inserted = true;
                            break;
                        }

                        // Looks for the first slot whose element has a larger index and whose left
                        // neighbour has a smaller one. Example, inserting 7 into 2,5,9: mid=1 (5)
                        // moves left to 2, then mid=2 (9) has left neighbour 5 < 7, giving
                        // 2,5,7,9.
                        if(i1 < 0) { // st < mid_obj

                            // At slot 0 there is no left neighbour to compare, so a smaller index
                            // goes to the front.
                            if(mid <= 0) {
                                // there is no left bound for our search, so the object has to be added here!
                                inserted = true; break;
                            }

                            SiteEntry left_obj = (SiteEntry) newVec.elementAt(mid-1);

                            int i2 = st.index - left_obj.index;
                            if(i2 > 0) {
                                // we found the position we want!
                                inserted = true; break;
                            }

                            // The left neighbour is not smaller, so the slot lies further left and
                            // the search narrows to that half.
                            right = mid-1;
                        }
                        if(i1 > 0) { // st > mid_obj
                            left = mid+1;
                        }
                    }

                    // A search that ran off the right end means st is larger than every entry so
                    // far; for example, inserting 12 into 2,5,9 ends with left=3, and st is
                    // appended.
                    if(!inserted) {
                        newVec.addElement(st);
                    }
                    else
                        newVec.insertElementAt(st, mid);
                }
        }

        return newVec;
    }
}
