/*
 * Holds the logged-in session in static fields. Each field is loaded lazily from AppPreferences on
 * first read and written through on every set. A session key of 0 means logged out. The user
 * object is cached in memory and stored as JSON, and a changed token makes the chat connection
 * reconnect. logout sends the offline state, clears the user and the key, refreshes push tags and
 * broadcasts the chat manager intent.
 */
package com.zalremex.chejia.util;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.OnlineState;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.ChatManager;
import com.google.gson.Gson;

public class UserSession {

  private static long sessionKey;
  private static UserInfo userInfo;
  private static String phone;
  private static String userId;


  public static void setSessionKey(long key) {
    sessionKey = key;
    AppPreferences.currentInstance().setSessionKey(key);
  }

  public static boolean isLoggedIn() {
    return getSessionKey() != 0;
  }

  public static long getSessionKey() {
    // A cached value of 0 or below is reread from preferences on each call; after clearSessionKey
    // both hold 0, so isLoggedIn is false.
    if (sessionKey > 0) {
      return sessionKey;
    } else {
      sessionKey = AppPreferences.currentInstance().getSessionKey();
      return sessionKey;
    }
  }

  public static int getDefaultHead() {
    return R.drawable.lib_default_head;
  }

  public static void clearSessionKey() {
    LogUtil.log("clear sessiontkey!!");
    sessionKey = 0;
    AppPreferences.currentInstance().setSessionKey(sessionKey);
  }

  public static String getAccessKey() {
    return AppPreferences.currentInstance().getImei();
  }

  public static boolean hasValidUser() {
    UserInfo user = getUser();
    return user != null && !TextUtils.isEmpty(user.id)
        && !"0".equals(user.id) && !TextUtils.isEmpty(user.token);
  }

  public static String getCachedUserId() {
    return AppPreferences.currentInstance().getPhpUserId();
  }

  /**
   * Parses the cached user id when a valid user exists and the device uid otherwise; any parse
   * failure, including null, gives 0.
   */
  public static int getUserIdAsInt() {
    if (hasValidUser()) {
      try {
        return Integer.parseInt(getCachedUserId());
      } catch (Exception ignored) {
      }
    } else {
      try {
        return Integer.parseInt(getUserId());
      } catch (Exception ignored) {
      }
    }
    return 0;
  }

  public static void saveUser(UserInfo user) {
    AppPreferences preferences = AppPreferences.currentInstance();
    if (user == null) {
      userInfo = user;
      preferences.setPhpUser("");
      preferences.setPhpUserId("");
    } else {
      preferences.setPhpUserId(user.id);
      try {
        preferences.setPhpUser(new Gson().toJson(user));
        // Reconnects chat when no user was cached, or when the new token is non-null and differs:
        // with cached "a", a new "b" reconnects, while a new null or "a" just replaces the cache.
        if(userInfo == null || !(user.token == null || user.token.equals(userInfo.token))) {
          userInfo = user;
          ChatManager.getOrCreateInstance().reconnect();
        } else {
          userInfo = user;
        }
      } catch (Exception e) {
        // If serialization fails, the id is already stored but the cached user keeps its old
        // value.
        e.printStackTrace();
      }
    }
  }

  public static void clearUser() {
    saveUser(null);
    clearSessionKey();
  }

  public static UserInfo getUser() {

    AppPreferences preferences = AppPreferences.currentInstance();
    if (userInfo != null) {
      return userInfo;
    }
    try {
      String json = preferences.getPhpUser();
      // When the stored JSON yields nothing the cache stays null, so later calls read preferences
      // again.
      userInfo = new Gson().fromJson(json, new UserInfoTypeToken().getType());
      return userInfo;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static void logout(Context context) {
    // The offline state is sent before clearUser, while the user and the session key are still in
    // place.
    ChatManager.getOrCreateInstance().sendOnlineState(OnlineState.getOffline());
    clearUser();
    IApplication.setJPushTags(context);
    LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.managerIntent());
  }

  public static String getToken() {
    UserInfo user = getUser();
    return user != null ? user.token : null;
  }

  public static boolean hasCredentials() {
    return !TextUtils.isEmpty(getPhone())
        && !TextUtils.isEmpty(getUserId());
  }

  public static String getPhone() {
    if (phone == null) {
      phone = AppPreferences.currentInstance().getDeviceToken();
    }
    return phone;
  }

  public static void setPhone(String str) {
    phone = str;
    // The field keeps null while preferences get an empty string; hasCredentials treats both as
    // missing.
    str = (str == null) ? "" : str;
    AppPreferences.currentInstance().setDeviceToken(str);
  }

  public static String getUserId() {
    if (userId == null) {
      userId = AppPreferences.currentInstance().getDeviceUid();
    }
    return userId;
  }

  public static void setUserId(String str) {
    userId = str;
    str = (str == null) ? "" : str;
    AppPreferences.currentInstance().setDeviceUid(str);
  }

  public static void clearCredentials() {
    setPhone(null);
    setUserId(null);
  }
}
