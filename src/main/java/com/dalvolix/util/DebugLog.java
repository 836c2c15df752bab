/*
 * Static, synchronized debug logging. logError turns an exception into one line for its text and
 * one per stack frame, each sent through log under the given tag, and only while enabled is true.
 */
package com.dalvolix.util;

public final class DebugLog
{
  private static DebugListener listener = null;
  
  private static boolean enabled = false;
  
  public static void setListener(DebugListener value)
  {
    listener = value;
  }
  
  public static synchronized void log(String tag, String message) {}
  
  public static synchronized void logError(String tag, Exception ex)
  {
    if (enabled) {
      if (tag != null)
      {
        StackTraceElement[] trace = ex.getStackTrace();
        log(tag, ">        " + ex.toString());
        if (trace != null)
        {
          int i = 0;
          for (int max = trace.length; i < max; i++) {
            log(tag, ">        " + trace[i].toString());
          }
        }
      }
      else
      {
        // A null tag logs a single line under a fixed tag instead.
        log("APP_DEBUG", "bad params");
      }
    }
  }
  
  public static void disable(boolean value)
  {
    enabled = false;
  }
}
