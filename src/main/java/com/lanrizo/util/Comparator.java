/*
 * Defines a contract for testing two objects against a numbered comparison mode and for ordering
 * them by sign, with one implementation per kind of value. The Double, Float, Integer and Long
 * comparators cast both arguments to their boxed type and turn a failed cast into
 * NotCompareableException. The String, Object and SubNumericalObject comparators add the LIKE mode
 * and a case-insensitive variant chosen at construction. SubNumericalObjectComparator orders text
 * by splitting it with its nested tokenizer into runs of digits and runs of other characters, so
 * that embedded numbers compare by value. All failures surface as unchecked ComparatorException
 * subclasses.
 */
package com.lanrizo.util;

import java.math.BigInteger;

/**
 * The mode constants run from 0 to 6 and are passed as the mode argument of compares; Compareable
 * declares constants of the same names numbered one higher.
 */
public interface Comparator
{
    //Die CompareModi.
    final static int EQUAL = 0;
    final static int LESS = 1;
    final static int MORE = 2;
    final static int NOTEQUAL = 3;
    final static int LESSOREQUAL = 4;
    final static int MOREOREQUAL = 5;
    final static int LIKE = 6;

    /**
     * Every implementation here throws IllegalCompareModeException for a mode it does not handle,
     * and the numeric ones reject LIKE that way.
     */
    boolean compares(Object obj1, Object obj2, int mode);
    /**
     * Only the sign of the result carries meaning.
     */
    int compareTo(Object obj1, Object obj2);

    /**
     * Unchecked, so callers can catch every comparator failure in one clause without declaring it.
     */
    public static class ComparatorException extends RuntimeException
    {
        public ComparatorException(){super();}
        public ComparatorException(String s){super(s);}
    }

    /**
     * Carries the rejected mode number as its message.
     */
    public static class IllegalCompareModeException extends ComparatorException
    {
        public IllegalCompareModeException(){super();}
        public IllegalCompareModeException(String s){super(s);}
    }
    /**
     * Carries a message naming the runtime classes of both arguments.
     */
    public static class NotCompareableException extends ComparatorException
    {
        public NotCompareableException(){super();}
        public NotCompareableException(String s){super(s);}
    }


    /**
     * The Float, Integer and Long comparators below follow the same pattern with their own boxed
     * type.
     */
    public static class DoubleComparator implements Comparator
    {
        public boolean compares(Object obj1, Object obj2, int mode)
        {
            try
            {
                switch(mode)
                {
                    // EQUAL and NOTEQUAL use equals and never cast, so a Double against an Integer
                    // gives false or true here instead of NotCompareableException; Double.equals
                    // also tells 0.0 and -0.0 apart, which the relational cases do not.
                    case EQUAL: return obj1.equals(obj2);
                    case LESS: return ((Double)obj1).doubleValue() < ((Double)obj2).doubleValue();
                    case MORE: return ((Double)obj1).doubleValue() > ((Double)obj2).doubleValue();
                    case NOTEQUAL: return !obj1.equals(obj2);
                    case LESSOREQUAL: return ((Double)obj1).doubleValue() <= ((Double)obj2).doubleValue();
                    case MOREOREQUAL: return ((Double)obj1).doubleValue() >= ((Double)obj2).doubleValue();
                    // LIKE also lands here, since only equality and relational modes apply to
                    // numbers.
                    default: throw new IllegalCompareModeException(String.valueOf(mode));
                }
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
        /**
         * Returns exactly -1, 0 or 1 by comparing the primitive values.
         */
        public int compareTo(Object obj1, Object obj2)
        {
            try
            {
                double d1 = ((Double)obj1).doubleValue();
                double d2 = ((Double)obj2).doubleValue();
                if (d1 == d2) return 0;
                else if (d1 < d2) return -1;
                else return 1;
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
    }

    public static class FloatComparator implements Comparator
    {
        public boolean compares(Object obj1, Object obj2, int mode)
        {
            try
            {
                switch(mode)
                {
                    // As for Double, equals also checks the type, so a Float against a Double is
                    // never EQUAL.
                    case EQUAL: return obj1.equals(obj2);
                    case LESS: return ((Float)obj1).floatValue() < ((Float)obj2).floatValue();
                    case MORE: return ((Float)obj1).floatValue() > ((Float)obj2).floatValue();
                    case NOTEQUAL: return !obj1.equals(obj2);
                    case LESSOREQUAL: return ((Float)obj1).floatValue() <= ((Float)obj2).floatValue();
                    case MOREOREQUAL: return ((Float)obj1).floatValue() >= ((Float)obj2).floatValue();
                    default: throw new IllegalCompareModeException(String.valueOf(mode));
                }
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
        public int compareTo(Object obj1, Object obj2)
        {
            try
            {
                float d1 = ((Float)obj1).floatValue();
                float d2 = ((Float)obj2).floatValue();
                if (d1 == d2) return 0;
                else if (d1 < d2) return -1;
                else return 1;
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
    }

    public static class IntegerComparator implements Comparator
    {
        public boolean compares(Object obj1, Object obj2, int mode)
        {
            try
            {
                switch(mode)
                {
                    // Integer.equals is type-strict: an Integer 5 against a Long 5 is not EQUAL,
                    // while LESS with the same pair throws NotCompareableException.
                    case EQUAL: return obj1.equals(obj2);
                    case LESS: return ((Integer)obj1).intValue() < ((Integer)obj2).intValue();
                    case MORE: return ((Integer)obj1).intValue() > ((Integer)obj2).intValue();
                    case NOTEQUAL: return !obj1.equals(obj2);
                    case LESSOREQUAL: return ((Integer)obj1).intValue() <= ((Integer)obj2).intValue();
                    case MOREOREQUAL: return ((Integer)obj1).intValue() >= ((Integer)obj2).intValue();
                    default: throw new IllegalCompareModeException(String.valueOf(mode));
                }
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
        public int compareTo(Object obj1, Object obj2)
        {
            try
            {
                // -1, 0 or 1: a difference could overflow, as for Integer.MAX_VALUE and -1.
                int d1 = ((Integer)obj1).intValue();
                int d2 = ((Integer)obj2).intValue();
                return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
    }

    public static class LongComparator implements Comparator
    {
        public boolean compares(Object obj1, Object obj2, int mode)
        {
            try
            {
                switch(mode)
                {
                    case EQUAL: return obj1.equals(obj2);
                    case LESS: return ((Long)obj1).longValue() < ((Long)obj2).longValue();
                    case MORE: return ((Long)obj1).longValue() > ((Long)obj2).longValue();
                    case NOTEQUAL: return !obj1.equals(obj2);
                    case LESSOREQUAL: return ((Long)obj1).longValue() <= ((Long)obj2).longValue();
                    case MOREOREQUAL: return ((Long)obj1).longValue() >= ((Long)obj2).longValue();
                    default: throw new IllegalCompareModeException(String.valueOf(mode));
                }
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
        public int compareTo(Object obj1, Object obj2)
        {
            try
            {
                // Comparing the longs directly avoids the overflow that subtracting them could
                // cause.
                long d1 = ((Long)obj1).longValue();
                long d2 = ((Long)obj2).longValue();
                if (d1 == d2) return 0;
                else if (d1 < d2) return -1;
                else return 1;
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
    }

    /**
     * Compares arbitrary objects by their toString text, so two non-null objects of any types can
     * be ordered without casts and no NotCompareableException arises.
     */
    public static class ObjectComparator implements Comparator
    {
        /**
         * Set once by the constructor; false makes ordering and LIKE work on lowercased text.
         */
        boolean caseSensitive;
        /**
         * Defaults to case-sensitive.
         */
        public ObjectComparator(){this(true);}

        public ObjectComparator(boolean caseSensitive){this.caseSensitive=caseSensitive;}
        public boolean compares(Object obj1, Object obj2, int mode)
        {
            switch(mode)
            {
                // EQUAL and NOTEQUAL go through equals of the objects themselves, not their text,
                // and ignore caseSensitive: an Integer 5 and the String "5" are not EQUAL,
                // although compareTo gives 0 for them, so LESSOREQUAL and MOREOREQUAL are both
                // true.
                case EQUAL: return obj1.equals(obj2);
                case LESS: return compareTo(obj1, obj2) < 0;
                case MORE: return compareTo(obj1, obj2) > 0;
                case NOTEQUAL: return !obj1.equals(obj2);
                case LESSOREQUAL: return compareTo(obj1, obj2) <= 0;
                case MOREOREQUAL: return compareTo(obj1, obj2) >= 0;
                // In case-insensitive mode both texts are lowercased before they reach
                // Util.patternMatched.
                case LIKE: return caseSensitive ? Util.patternMatched(obj1.toString(), obj2.toString(), '?', '*') : Util.patternMatched(obj1.toString().toLowerCase(), obj2.toString().toLowerCase(), '?', '*');
                default: throw new IllegalCompareModeException(String.valueOf(mode));
            }
        }
        public int compareTo(Object obj1, Object obj2)
        {
            // Returns the raw difference from String.compareTo, which can be any int, so callers
            // must use only its sign.
            return caseSensitive ? obj1.toString().compareTo(obj2.toString()) : obj1.toString().toLowerCase().compareTo(obj2.toString().toLowerCase());
        }
    }

    /**
     * Like ObjectComparator but requires both arguments to be Strings; a non-String that reaches a
     * cast gives NotCompareableException.
     */
    public static class StringComparator implements Comparator
    {
        //Gibt an, ob Groß-/Kleinschreibung beachtet wird.
        boolean caseSensitive;
        public StringComparator(){this(true);}
        public StringComparator(boolean caseSensitive){this.caseSensitive=caseSensitive;}
        public boolean compares(Object obj1, Object obj2, int mode)
        {
            try
            {
                switch(mode)
                {
                    // EQUAL uses String.equals as is, needs no cast and does not consult
                    // caseSensitive.
                    case EQUAL: return obj1.equals(obj2);
                    case LESS: return compareTo(obj1, obj2) < 0;
                    case MORE: return compareTo(obj1, obj2) > 0;
                    // In case-insensitive mode both sides are lowercased, so "A" and "a" are not
                    // NOTEQUAL then.
                    case NOTEQUAL: return caseSensitive ? !obj1.equals(obj2) : !((String)obj1).toLowerCase().equals(((String)obj2).toLowerCase());
                    case LESSOREQUAL: return compareTo(obj1, obj2) <= 0;
                    case MOREOREQUAL: return compareTo(obj1, obj2) >= 0;
                    case LIKE: return caseSensitive ? Util.patternMatched((String)obj1, (String)obj2, '?', '*') : Util.patternMatched(((String)obj1).toLowerCase(), ((String)obj2).toLowerCase(), '?', '*');
                    default: throw new IllegalCompareModeException(String.valueOf(mode));
                }
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
        public int compareTo(Object obj1, Object obj2)
        {
            try
            {
                // Lowercases both strings first when case-insensitive; the raw difference is
                // returned, so only its sign counts.
                return caseSensitive ? ((String)obj1).compareTo((String)obj2) : ((String)obj1).toLowerCase().compareTo(((String)obj2).toLowerCase());
            }
            catch(ClassCastException e){throw new NotCompareableException(new StringBuffer("Objects of type ").append(obj1.getClass().getName()).append(" and ").append(obj2.getClass().getName()).append(" can not be compared.").toString());}
        }
    }

    /**
     * Orders objects by their text with digit runs compared as numbers: "file9" sorts before
     * "file10", although plain string order puts "file10" first.
     */
    public static class SubNumericalObjectComparator implements Comparator
    {
        boolean caseSensitive;
        public SubNumericalObjectComparator(){this(true);}
        public SubNumericalObjectComparator(boolean caseSensitive){this.caseSensitive=caseSensitive;}
        public boolean compares(Object obj1, Object obj2, int mode)
        {
            switch(mode)
            {
                // EQUAL and NOTEQUAL use equals on the objects themselves, so "a07" and "a7" are
                // not EQUAL although compareTo returns 0 for them, because 07 and 7 give the same
                // BigInteger.
                case EQUAL: return obj1.equals(obj2);
                case LESS: return compareTo(obj1, obj2) < 0;
                case MORE: return compareTo(obj1, obj2) > 0;
                case NOTEQUAL: return !obj1.equals(obj2);
                case LESSOREQUAL: return compareTo(obj1, obj2) <= 0;
                case MOREOREQUAL: return compareTo(obj1, obj2) >= 0;
                case LIKE: return caseSensitive ? Util.patternMatched(obj1.toString(), obj2.toString(), '?', '*') : Util.patternMatched(obj1.toString().toLowerCase(), obj2.toString().toLowerCase(), '?', '*');
                default: throw new IllegalCompareModeException(String.valueOf(mode));
            }
        }
        /**
         * Walks both token streams in step. Example: "file10" against "file9" yields "file" and
         * "file", which compare equal, then 10 against 9, so the result is 1.
         */
        public int compareTo(Object o1, Object o2)
        {
            String s1 = o1.toString();
            String s2 = o2.toString();
            // Lowercasing before tokenizing leaves the digit runs intact, since digits have no
            // case.
            if (!caseSensitive)
            {
                s1 = s1.toLowerCase();
                s2 = s2.toLowerCase();
            }
            StringTokenizer st1 = new StringTokenizer(s1);
            StringTokenizer st2 = new StringTokenizer(s2);
            int i;

            while(st1.hasMoreTokens())
            {
                // s2 ran out while s1 still has tokens, so s1 is the longer string with an equal
                // prefix and is greater: "a1b" against "a1" gives 1.
                if (!st2.hasMoreTokens()) return 1;
                String t1 = st1.nextToken();
                String t2 = st2.nextToken();
                // Each token is non-empty and is made wholly of ASCII digits or wholly of other
                // characters, so its first character decides its kind.
                if ("0123456789".indexOf(t1.charAt(0)) != -1)
                {
                    // A digit run sorts before a text run at the same position: "1a" against "a"
                    // gives -1, and the mirrored case below gives 1.
                    if ("0123456789".indexOf(t2.charAt(0)) != -1)
                    {
                        // BigInteger takes digit runs of any length, also beyond the long range.
                        BigInteger l1 = new BigInteger(t1);
                        BigInteger l2 = new BigInteger(t2);
                        // Equal numbers fall through to the next token pair, so "x007y" against
                        // "x7z" goes on to compare "y" with "z" and returns -1.
                        if (l1.compareTo(l2) < 0) return -1;
                        else if (l1.compareTo(l2) > 0) return 1;
                    }
                    else return -1;
                }
                else if ("0123456789".indexOf(t2.charAt(0)) != -1) return 1;
                else
                {
                    // Two text runs compare as plain strings, and a nonzero raw difference is
                    // returned as it is.
                    i = t1.compareTo(t2);
                    if (i != 0) return i;
                }
            }
            // s1 is used up; if s2 still has tokens it is the longer one and greater, so the
            // result is -1, while two empty strings have no tokens and compare as 0.
            return st2.hasMoreTokens()?-1:0;
        }
        /**
         * Splits a string into maximal runs that alternate between ASCII digits and other
         * characters; each nextToken call returns one run and moves endIndex past it.
         */
        static class StringTokenizer
        {
            //Ziffern trennen die Tokens voneinander.
            static boolean[] delimiters = new boolean[256];
            static
            {
                delimiters['0'] = true;
                delimiters['1'] = true;
                delimiters['2'] = true;
                delimiters['3'] = true;
                delimiters['4'] = true;
                delimiters['5'] = true;
                delimiters['6'] = true;
                delimiters['7'] = true;
                delimiters['8'] = true;
                delimiters['9'] = true;
            }

            //Der String; nur als array.
            char[] chars;
            int startIndex;
            //Der wandernde Bearbeitungsindex
            int endIndex;
            //Maximale Position.
            int maxPosition;
            //Startindex vor dem Überspringen der Trennzeichen.
            int skippedStartIndex;

            /**
             * endIndex starts at 0, so reading begins at the first character.
             */
            StringTokenizer(String s)
            {
                chars = s.toCharArray();
                maxPosition = chars.length;
            }

            /**
             * True while unread characters remain; an empty string yields no tokens at all.
             */
            boolean hasMoreTokens(){return endIndex < maxPosition;}

            /**
             * Tries a digit run first; if none starts at endIndex, it collects characters up to
             * the next digit or the end, so after hasMoreTokens returns true the token is never
             * empty.
             */
            String nextToken()
            {
                String dels = skipDelimiters();
                if (dels != null) return dels;
                int startIndex = endIndex;
                // The length test comes first so that a character code of 256 or more is taken as
                // a non-digit without indexing past the table; running off the end of chars
                // throws, and the catch ends the scan.
                try{while(chars[endIndex] >= delimiters.length || !delimiters[chars[endIndex]]) endIndex++;}
                catch(ArrayIndexOutOfBoundsException e){}
                return new String(chars, startIndex, endIndex - startIndex);
            }

            /**
             * Returns the digit run that starts at endIndex, or null if the character there is no
             * digit.
             */
            String skipDelimiters()
            {
                int skipcount = 0;
                skippedStartIndex = endIndex;
                try
                {
                    // The loop ends by exception both at the end of chars and on a character code
                    // of 256 or more, and both mean no further digit; endIndex then points at the
                    // first non-digit.
                    while(delimiters[chars[endIndex]])
                    {
                        skipcount++;
                        endIndex++;
                    }
                }
                catch(ArrayIndexOutOfBoundsException e){}
                // Null tells nextToken to read a text run instead.
                if (skipcount == 0) return null;
                return new String(chars, skippedStartIndex, endIndex - skippedStartIndex);
            }
        }
    }
}
