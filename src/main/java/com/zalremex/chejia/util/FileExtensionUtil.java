package com.zalremex.chejia.util;

public class FileExtensionUtil {

  /** The extension of a path with its dot, for example ".jpg"; "" when there is none. */
  public static String getFileExtension(String path) {
    if (path == null) {
      return "";
    }
    int dot = path.lastIndexOf('.');
    int slash = path.lastIndexOf('/');
    return dot > slash ? path.substring(dot) : "";
  }
}
