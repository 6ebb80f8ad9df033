/*
 * Keeps the app's settings and small persistent values in the private SharedPreferences file
 * "chejia_prefs", behind one process-wide instance. That instance is built on the application
 * context, so it holds no activity. init always replaces it, getInstance builds it only when
 * absent, and currentInstance just returns it, which is null until one of the other two has run.
 * Each setter writes with commit, so the call returns only after the write finishes, and each
 * getter supplies its own default for a key never written.
 */
package com.zalremex.chejia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small persistent values, kept in one SharedPreferences file.
 */
public class AppPreferences {

  /**
   * Shared by every caller; built by init or lazily by getInstance.
   */
  private static AppPreferences instance;
  private final SharedPreferences sp;

  private AppPreferences(Context context) {
    // The application context outlives the caller's context, so keeping the preferences does not
    // keep an activity alive.
    sp = context.getApplicationContext().getSharedPreferences("chejia_prefs", Context.MODE_PRIVATE);
  }

  /**
   * Always builds a fresh instance and drops the old one; callers still holding the old one see
   * the same file.
   */
  public static synchronized void init(Context context) {
    instance = new AppPreferences(context);
  }

  public static synchronized AppPreferences getInstance(Context context) {
    if (instance == null) {
      init(context);
    }
    return instance;
  }

  /**
   * Never creates the instance; null before init or getInstance has run.
   */
  public static AppPreferences currentInstance() {
    return instance;
  }

  private String getString(String key, String def) {
    return sp.getString(key, def);
  }

  private void putString(String key, String value) {
    // commit writes synchronously, on the calling thread; its success result is not checked.
    sp.edit().putString(key, value).commit();
  }

  private void putBoolean(String key, boolean value) {
    sp.edit().putBoolean(key, value).commit();
  }

  private void putInt(String key, int value) {
    sp.edit().putInt(key, value).commit();
  }

  public String getImei() { return getString("imei", ""); }
  public void setImei(String imei) { putString("imei", imei); }

  /**
   * 0 when no session key has been stored.
   */
  public long getSessionKey() { return sp.getLong("session_key", 0); }
  public void setSessionKey(long key) { sp.edit().putLong("session_key", key).commit(); }

  public String getPhpUser() { return getString("php_user", ""); }
  public void setPhpUser(String json) { putString("php_user", json); }

  public String getPhpUserId() { return getString("php_user_id", ""); }
  public void setPhpUserId(String id) { putString("php_user_id", id); }

  public String getDeviceToken() { return getString("device_token", ""); }
  public void setDeviceToken(String token) { putString("device_token", token); }

  public String getDeviceUid() { return getString("device_uid", ""); }
  public void setDeviceUid(String uid) { putString("device_uid", uid); }

  /**
   * 0 when no city has been stored; the province code below defaults the same way.
   */
  public int getCurCityCode() { return sp.getInt("cur_city_code", 0); }
  public void setCurCityCode(int code) { putInt("cur_city_code", code); }

  public int getCurProvinceCode() { return sp.getInt("cur_province_code", 0); }
  public void setCurProvinceCode(int code) { putInt("cur_province_code", code); }

  /**
   * Defaults to "0" when never stored, while getChekuVersion below defaults to "1".
   */
  public String getLogoVersion() { return getString("logo_version", "0"); }
  public void setLogoVersion(String version) { putString("logo_version", version); }

  public String getChekuVersion() { return getString("cheku_version", "1"); }
  public void setChekuVersion(String version) { putString("cheku_version", version); }

  /** The downloaded car DB waiting to be installed. */
  public String getChekuUpdate() { return getString("cheku_update", ""); }
  public void setChekuUpdate(String value) { putString("cheku_update", value); }

  /**
   * Separate from getChekuUpdate: this flag, not the stored value, says whether an update is
   * waiting.
   */
  public boolean hasChekuUpdate() { return sp.getBoolean("has_cheku_update", false); }
  public void setHasChekuUpdate(boolean has) { putBoolean("has_cheku_update", has); }

  public int getGuideShow() { return sp.getInt("guide_show", 0); }
  public void setGuideShow(int shown) { putInt("guide_show", shown); }

  public void setFirstLaunch(boolean first) { putBoolean("first_launch", first); }

  public boolean isRunning() { return sp.getBoolean("running", false); }
  public void setRunning(boolean running) { putBoolean("running", running); }

  /**
   * Push is on until it is turned off.
   */
  public boolean isPushEnabled() { return sp.getBoolean("push_enabled", true); }
  public void setPushEnabled(boolean enabled) { putBoolean("push_enabled", enabled); }

  public String getSavedPhone() { return getString("saved_phone", ""); }
  public void savePhone(String phone) { putString("saved_phone", phone); }
  public void savePassword(String password) { putString("saved_password", password); }

  /** True while the tip named by key is still to be shown; setTipShown clears it. */
  public boolean isFlagSet(String key) { return sp.getBoolean("tip_" + key, true); }
  /**
   * Writes false under the same "tip_" prefix that isFlagSet reads.
   */
  public void setTipShown(String key) { putBoolean("tip_" + key, false); }

  /**
   * Shown until set otherwise.
   */
  public boolean shouldShowHelpBuyTip() { return sp.getBoolean("help_buy_tip", true); }
  public void setShowHelpBuyTip(boolean show) { putBoolean("help_buy_tip", show); }

  public boolean hasSubNew() { return sp.getBoolean("has_sub_new", false); }
  public void setHasSubNew(boolean has) { putBoolean("has_sub_new", has); }

  public void setRefreshHistory(boolean refresh) { putBoolean("refresh_history", refresh); }

  public String getCarBrandId() { return getString("car_brand_id", ""); }

  /** The chat server host set for this install; null keeps the built-in host. */
  public String getChatIp() { return getString("chat_ip", null); }
}
