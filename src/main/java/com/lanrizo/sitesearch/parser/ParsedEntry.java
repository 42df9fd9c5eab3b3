package com.lanrizo.sitesearch.parser;

/**
 * Base of the parser's entries: a name, which toString gives, so that sorted vectors compare
 * entries and Strings alike.
 */
public class ParsedEntry {

  public String name;

  public ParsedEntry(String name)
    {
      this.name = name;
    }

  public String getName()
    {
      return name;
    }

  public String toString()
    {
      return name;
    }
}
