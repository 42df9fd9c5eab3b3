/*
 * A parsed keyword with the Integer indexes of the sites it occurs in; the no-argument constructor
 * passes an empty name and starts with no owners.
 */
package com.lanrizo.sitesearch.parser;

import java.util.Vector;

public class KeyEntry extends ParsedEntry {

    public Vector owners; // site indexes, of Integer

    public KeyEntry() {
        super("");
        owners = new Vector();
    }

    public KeyEntry(String name, int owner) {
        super(name);
        owners = new Vector();
        owners.addElement(new Integer(owner));
    }
}
