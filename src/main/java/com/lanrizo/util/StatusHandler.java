/*
 * Declares callbacks through which code reports an error with a title, messages with an optional
 * title, and progress text.
 */
package com.lanrizo.util;

public interface StatusHandler {  
  public void setError(String msg, String title);
  public void setMessage(String msg);
  public void setMessage(String msg, String title);
  public void setProgress(String text);
  public void setProgress(String title, String progress);
}
