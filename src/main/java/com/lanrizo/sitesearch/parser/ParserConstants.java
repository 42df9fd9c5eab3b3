package com.lanrizo.sitesearch.parser;

/**
 * Token kind numbers are indexes into tokenImage, so tokenImage[k] is the display text of kind k.
 * For example, KEY_BEGINTAG = 50 and tokenImage[50] is "<". The array must stay in kind order,
 * with one entry for every kind from 0 to 80. Kinds with no named constant here still hold a slot:
 * 1–26, 52, 56, 58 and 68–70. Adding, removing or renumbering a token means moving its image to
 * the matching position, or every later image shifts. The lexical states (DEFAULT..WITHIN_TITLE,
 * 0–6) are a separate numbering from token kinds. So DEFAULT and EOF both being 0 is not a clash,
 * and the two must not be mixed up.
 */
public interface ParserConstants {
  /** Referenced token image. */
  int EOF = 0;
  /** Referenced token image. */
  int SKIP_SPACE = 27;
  /** Referenced token image. */
  int SKIP_TAB = 28;
  /** Referenced token image. */
  int SKIP_RETURN = 29;
  /** Referenced token image. */
  int SKIP_LINEFEED = 30;
  /** Referenced token image. */
  int SKIP_CARRIAGERETURN = 31;
  /** Referenced token image. */
  int SKIP_LESSOREQUAL = 32;
  /** Referenced token image. */
  int SKIP_MOREOREQUAL = 33;
  /** Referenced token image. */
  int SKIP_AND_QUOT = 34;
  /** Referenced token image. */
  int SKIP_AND_NBSP = 35;
  /** Referenced token image. */
  int KEY_META = 36;
  /** Referenced token image. */
  int KEY_TITLE = 37;
  /** Referenced token image. */
  int KEY_NOHREF = 38;
  /** Referenced token image. */
  int KEY_HREF = 39;
  /** Referenced token image. */
  int KEY_VALUE = 40;
  /** Referenced token image. */
  int KEY_SRC = 41;
  /** Referenced token image. */
  int SYMBOL_BY_CODE = 42;
  /** Referenced token image. */
  int SYMBOL_BY_NAME = 43;
  /** Referenced token image. */
  int SYMBOL_EXT_NAME = 44;
  /** Referenced token image. */
  int SYMBOL_EXT_CODE = 45;
  /** Referenced token image. */
  int KEY_SCRIPT = 46;
  /** Referenced token image. */
  int KEY_SCRIPT_LANGUAGE = 47;
  /** Referenced token image. */
  int STRING = 48;
  /** Referenced token image. */
  int TEXT = 49;
  /** Referenced token image. */
  int KEY_BEGINTAG = 50;
  /** Referenced token image. */
  int WITHIN_TAG_END = 51;
  /** Referenced token image. */
  int HREF_TEXT = 53;
  /** Referenced token image. */
  int WITHIN_HREF_END = 54;
  /** Referenced token image. */
  int WITHIN_SCRIPT_END = 55;
  /** Referenced token image. */
  int WITHIN_SCRIPT_LANGUAGE_END = 57;
  /** Referenced token image. */
  int WITHIN_META_END = 59;
  /** Referenced token image. */
  int META_SKIP = 60;
  /** Referenced token image. */
  int META_QUOTE = 61;
  /** Referenced token image. */
  int META_SYMBOL_BY_CODE = 62;
  /** Referenced token image. */
  int META_SYMBOL_BY_NAME = 63;
  /** Referenced token image. */
  int META_SYMBOL_EXT_NAME = 64;
  /** Referenced token image. */
  int META_SYMBOL_EXT_CODE = 65;
  /** Referenced token image. */
  int META_AND = 66;
  /** Referenced token image. */
  int META_TEXT = 67;
  /** Referenced token image. */
  int TITLE_QUOTE = 71;
  /** Referenced token image. */
  int TITLE_SYMBOL_BY_CODE = 72;
  /** Referenced token image. */
  int TITLE_SYMBOL_BY_NAME = 73;
  /** Referenced token image. */
  int TITLE_SYMBOL_EXT_NAME = 74;
  /** Referenced token image. */
  int TITLE_SYMBOL_EXT_CODE = 75;
  /** Referenced token image. */
  int TITLE_TAB = 76;
  /** Referenced token image. */
  int TITLE_TEXT = 77;
  /** Referenced token image. */
  int TITLE_AND = 78;
  /** Referenced token image. */
  int TITLE_END = 79;
  /** Referenced token image. */
  int TITLE_TAG = 80;
  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int WITHIN_TAG = 1;
  /** Lexical state. */
  int WITHIN_HREF = 2;
  /** Lexical state. */
  int WITHIN_SCRIPT = 3;
  /** Lexical state. */
  int WITHIN_SCRIPT_LANGUAGE = 4;
  /** Lexical state. */
  int WITHIN_META = 5;
  /** Lexical state. */
  int WITHIN_TITLE = 6;

  /** Lexical token names. */
  String[] tokenImage = {
    "<EOF>",
    "\">\"",
    "\"&\"",
    "\",\"",
    "\".\"",
    "\":\"",
    "\";\"",
    "\"!\"",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "\"{\"",
    "\"}\"",
    "\"\\\"\"",
    "\"\\'\"",
    "\"/\"",
    "\"*\"",
    "\"-\"",
    "\"=\"",
    "\"?\"",
    "\"%\"",
    "\"^\"",
    "\"@\"",
    "\"~\"",
    "\"|\"",
    "\"+\"",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"\\r\\n\"",
    "\"<=\"",
    "\">=\"",
    "\"&quot;\"",
    "\"&nbsp;\"",
    "<KEY_META>",
    "<KEY_TITLE>",
    "<KEY_NOHREF>",
    "<KEY_HREF>",
    "<KEY_VALUE>",
    "<KEY_SRC>",
    "<SYMBOL_BY_CODE>",
    "<SYMBOL_BY_NAME>",
    "<SYMBOL_EXT_NAME>",
    "<SYMBOL_EXT_CODE>",
    "\"<SCRIPT>\"",
    "\"<script language\"",
    "<STRING>",
    "<TEXT>",
    "\"<\"",
    "\">\"",
    "<token of kind 52>",
    "<HREF_TEXT>",
    "\">\"",
    "\"</SCRIPT>\"",
    "<token of kind 56>",
    "\"</script>\"",
    "<token of kind 58>",
    "\">\"",
    "<META_SKIP>",
    "\"\\\"\"",
    "<META_SYMBOL_BY_CODE>",
    "<META_SYMBOL_BY_NAME>",
    "<META_SYMBOL_EXT_NAME>",
    "<META_SYMBOL_EXT_CODE>",
    "\"&\"",
    "<META_TEXT>",
    "\"\\n\"",
    "\"\\f\"",
    "\"\\r\"",
      "\"&quot;\"",
      "<TITLE_SYMBOL_BY_CODE>",
      "<TITLE_SYMBOL_BY_NAME>",
      "<TITLE_SYMBOL_EXT_NAME>",
      "<TITLE_SYMBOL_EXT_CODE>",
      "\"\\t\"",
      "<TITLE_TEXT>",
      "\"&\"",
      "\"</TITLE>\"",
      "<TITLE_TAG>",
  };

}
