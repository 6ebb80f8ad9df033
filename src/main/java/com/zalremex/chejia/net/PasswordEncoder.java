package com.zalremex.chejia.net;

import java.security.MessageDigest;

/**
 * One-way encoding of passwords, signatures and file names: the lower-case hex MD5 of the UTF-8
 * text.
 */
public class PasswordEncoder {

  public static String encode(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
