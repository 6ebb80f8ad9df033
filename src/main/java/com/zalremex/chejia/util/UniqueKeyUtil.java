package com.zalremex.chejia.util;

/**
 * Chat sessions are keyed by the local user's id followed by the friend's id.
 */
public class UniqueKeyUtil {

  public static String withUniqueId(String friendId) {
    return UserSession.getUserIdAsInt() + friendId;
  }
}
