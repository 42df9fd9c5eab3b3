package com.lanrizo.html;

class IntVector {
  private int[] v = new int[100];
  private int size = 0;
  private int index = 0;
  
  protected void addElement(int i) {
    // When full, capacity doubles (100, 200, 400 and so on; a store trimmed to nothing takes one
    // slot), and the first size entries are copied over.
    if(size==v.length) {
      int[] old = this.v;
      v = new int[Math.max(2 * size, 1)];
      System.arraycopy(old, 0, v, 0, size);
    }
    v[size++] = i;
  }
  
  protected void trimToSize() {
    if(size<v.length) {
      final int[] old = this.v;
      v = new int[size];
      System.arraycopy(old, 0, v, 0, size);
    }
  }

  protected void reset() {
    index = 0;
  }
  
  protected boolean hasMoreElements() {
    if(index>=size) return false;
    return true;
  }
  
  /**
   * There is no bounds check here, so call hasMoreElements first; reset rewinds the cursor.
   */
  protected int nextElement() {
    return v[index++];
  }

}
