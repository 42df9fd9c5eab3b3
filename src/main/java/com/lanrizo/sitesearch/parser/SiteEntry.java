/*
 * Holds a parsed site key with its numeric index, last-modified time and title; the index
 * constructor sets lastModified to zero.
 */
package com.lanrizo.sitesearch.parser;

public class SiteEntry extends ParsedEntry {

  public int index;
  public long lastModified;

  private String title;

  public SiteEntry()
    {
      super("");
    }

  public SiteEntry(String key)
    {
      super(key);
    }

  public SiteEntry(String key, int index)
    {
      super(key);
      this.index = index;
      lastModified = 0L;
    }

  public String getTitle()
  {
  	return( this.title );
  }

  public void setTitle( String title )
  {
  	this.title = title;
  }
}
