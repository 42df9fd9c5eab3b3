/*
 * Tree node with a name, a parent link, a single child link and a Vector of arbitrary content. The
 * constructor does not register the node with its parent, so setChild must be called separately
 * and replaces any earlier child; getContent returns the live Vector.
 */
package com.lanrizo.util;

import java.util.Vector;

public class Node {
  String name = "";
  Node parent, child;
  Vector content;

  public Node(String name, Node parent) {
    this.name = name;
    this.parent = parent;
    content = new Vector();
  }

  public String getName() {
    return name;
  }

  public void setChild(Node child) {
    this.child = child;
  }

  public Node getChild() {
    return child;
  }

  public void add(Object o) {
    content.addElement(o);
  }

  public void remove(Object o) {
    content.removeElement(o);
  }

  public Node getParent() {
    return parent;
  }

  public Vector getContent() {
    return content;
  }
}
