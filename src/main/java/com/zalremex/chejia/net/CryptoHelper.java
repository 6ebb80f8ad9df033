package com.zalremex.chejia.net;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The encoding of the car database's names and of the car-database update SQL: the UTF-8 text
 * XORed with the keystream MD5(key + ":0") MD5(key + ":1") ..., then Base64.
 */
public class CryptoHelper {

  private final String key;

  public CryptoHelper(String key) {
    this.key = key;
  }

  /** The decoded text; text that is not in this encoding is returned as it is. */
  public String decode(String text) {
    try {
      byte[] data = Base64.decode(text, Base64.NO_WRAP);
      if (!Base64.encodeToString(data, Base64.NO_WRAP).equals(text)) {
        return text;
      }
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] block = null;
      for (int i = 0; i < data.length; i++) {
        if (i % 16 == 0) {
          block = md5.digest((key + ":" + i / 16).getBytes(StandardCharsets.UTF_8));
        }
        data[i] ^= block[i % 16];
      }
      return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
    } catch (Exception e) {
      return text;
    }
  }
}
