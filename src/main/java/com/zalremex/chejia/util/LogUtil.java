/*
 * Writes the app's log lines to Android's Log under one fixed tag, only while the static flag
 * allows it; print, debug and trace all go to log at debug level.
 */
package com.zalremex.chejia.util;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class LogUtil {

  private static final String TAG = "CHE_MI";
  private static boolean enabled = true;

  public static void init() {
    enabled = true;
  }

  public static void log(String msg) {
    // String.valueOf turns a null message into the text "null".
    if (enabled) Log.d(TAG, String.valueOf(msg));
  }

  public static void print(String msg) {
    log(msg);
  }

  public static void debug(String msg) {
    log(msg);
  }

  public static void trace(String msg) {
    log(msg);
  }

  public static void info(String msg) {
    if (enabled) Log.i(TAG, String.valueOf(msg));
  }

  public static void error(String msg) {
    if (enabled) Log.e(TAG, String.valueOf(msg));
  }
}
