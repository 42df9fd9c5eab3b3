package com.lanrizo.html;

import java.net.URL;

/**
 * Describes the link as Href(startLine=..,startOffset=..,endLine=..,endOffset=..,url=..). A null
 * url is printed as "null".
 */
class Href {
   /**
    * Startlinie
    */
   protected int startLine;

   /**
    * Startoffset in Startlinie
    */
   protected int startOffset;

   /**
    * Endlinie
    */
   protected int endLine;

   /**
    * Endoffset in Endlinie
    */
   protected int endOffset;

   /**
    * Url
    */
   protected URL url;

   /**
    * Erzeugt einen String, der den Link beschreibt
    */
  public String toString() {
    return
      new StringBuffer("Href(startLine=").append(startLine)
        .append(",startOffset=").append(startOffset)
        .append(",endLine=").append(endLine)
        .append(",endOffset=").append(endOffset)
        .append(",url=").append(url).append(")")
        .toString();
   } // toString

} // Class Href
