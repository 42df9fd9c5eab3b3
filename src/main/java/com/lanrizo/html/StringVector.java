package com.lanrizo.html;

class StringVector {
  private String[] v = new String[100];
  private int size = 0;
  private int index = 0;

  protected void reset() {
    index = 0;
  }
  
  /**
   * There is no bounds check here, so call hasMoreElements first; reset rewinds the cursor.
   */
  protected String nextElement() {
    return v[index++];
  }

  protected boolean hasMoreElements() {
    if(index>=size) return false;
    return true;
  }

  protected void addElement(String s) {
    // When full, capacity doubles (100, 200, 400 and so on; a store trimmed to nothing takes one
    // slot), and the first size entries are copied over.
    if(size==v.length) {
      String[] old = this.v;
      v = new String[Math.max(2 * size, 1)];
      System.arraycopy(old, 0, v, 0, size);
    }
    v[size++] = s;
  }
  
  protected void trimToSize() {
    if(size<v.length) {
      final String[] old = this.v;
      v = new String[size];
      System.arraycopy(old, 0, v, 0, size);
    }
  }

}
