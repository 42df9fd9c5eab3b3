/*
 * StatusHandler whose error, message and progress methods all do nothing, so it fits wherever a
 * handler is required but output should be dropped; the methods are final, so subclasses cannot
 * add behaviour.
 */
package com.lanrizo.util;

public class NULStatusHandler
    implements com.lanrizo.util.StatusHandler {
  public final void setError(String msgHeader, String message) {
  }

  public final void setMessage(String message) {
  }

  public final void setMessage(String msgHeader, String message) {
  }

  public final void setProgress(String message) {
  }

  public final void setProgress(String msgHeader, String message) {
  }
}
