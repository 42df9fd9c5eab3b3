/*
 * Pairs a site index with the Integer references that map.sit writes for it.
 */
package com.lanrizo.sitesearch.parser;

import java.util.Vector;

public class LinkEntry {

    public int siteIndex;
    public Vector references; // of Integer

    public LinkEntry(int newSiteIndex) {
        super();
        this.references = new Vector();
        this.siteIndex = newSiteIndex;
    }

    public void addReference(Integer ref) {
        // indexOf compares with equals, so a reference already present is ignored; each add scans
        // the whole list.
        if (references.indexOf(ref) == -1) {
            references.addElement(ref);
        }
    }
}
