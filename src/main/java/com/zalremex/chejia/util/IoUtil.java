/*
 * Closes a Closeable, doing nothing on null and swallowing any exception that close throws.
 */
package com.zalremex.chejia.util;

import java.io.Closeable;

public class IoUtil {

  public static void close(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (Exception ignored) {
    }
  }

  /**
   * Only forwards to close.
   */
  public static void closeQuietly(Closeable closeable) {
    close(closeable);
  }
}
