/*
 * Contract for setting and reading back a message held as a plain Object.
 */
package com.lanrizo.util;

public interface MessageHandler {
  public void setMessage(Object message);

  public Object getMessage();
}
