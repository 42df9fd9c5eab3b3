/*
 * One rule from the forbidden-keys file, where ruleType decides which field matters: forbiddenKey
 * for types 1 and 3, forbiddenCharacter for type 2, and count for types 4 and 5.
 */
package com.lanrizo.sitesearch.parser;

public class KeyRule {

    /**
     * 1 - forbidden key
     * 2 - forbidden character
     * 3 - forbidden key given with '~'
     * 4, 5 - word length rules
     */
    public int ruleType;
    public char forbiddenCharacter = ' ';
    public String forbiddenKey = "";
    public int count;

    public KeyRule(char newForbiddenChar) {
        super();
        this.ruleType = 2;
        this.forbiddenCharacter = newForbiddenChar;
    }

    public KeyRule(String newForbiddenKey) {
        super();
        this.ruleType = 1;
        this.forbiddenKey = newForbiddenKey.toLowerCase();
    }

    public KeyRule(String newForbiddenKey, String newAllowedType) {
        super();
        this.ruleType = 3;
        this.forbiddenKey = newForbiddenKey.toLowerCase();
    }

    /**
     * includeLength true, which comes from a '+' line, gives type 4; false, from a '-' line, gives
     * type 5.
     */
    public KeyRule(int length, boolean includeLength) {
        super();
        this.count = length;
        if (includeLength) {
            this.ruleType = 4;
        }
        else {
            this.ruleType = 5;
        }
    }
}
