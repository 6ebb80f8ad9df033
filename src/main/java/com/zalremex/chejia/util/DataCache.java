/*
 * Caches small text values in files named after their keys under files/data_cache, written as
 * UTF-8 and read back whole. readCache judges freshness by the file's last-modified time, so each
 * write restarts a value's age. readCache and writeCache are synchronized on the class, so within
 * this process one never runs during the other. The typed helpers serialize their values with
 * Gson: the visitor count expires, while the hot brands and the last rate city never do, and any
 * read or parse failure comes back as null.
 */
package com.zalremex.chejia.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CityBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Small text values cached in files under the app's files dir, one file per key; a file's age
 * is the age of its value.
 */
public class DataCache {

  private static final String HOT_BRANDS = "_HOT_BRANDS";
  private static final String ACCESS_COUNT = "ACCESS_COUNT";
  private static final String LAST_RATE_CITY = "_LAST_RATE_CITY";
  /** The visitor count is asked for again once its cached reply is older than this. */
  private static final long ACCESS_COUNT_MAX_AGE = 30 * 60 * 1000L;

  /**
   * The directory is created on demand each call; the key is used as the file name unchanged.
   */
  private static File file(String key) {
    File dir = new File(IApplication.filesDir, "data_cache");
    dir.mkdirs();
    return new File(dir, key);
  }

  /**
   * Replaces the whole file; a failure is only printed, and the file may be left partly written.
   */
  public static synchronized void writeCache(String key, String value) {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file(key));
      out.write(value.getBytes("UTF-8"));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      IoUtil.close(out);
    }
  }

  /** The value under key, or null when there is none or it is older than maxAgeMs (-1: any age). */
  public static synchronized String readCache(String key, long maxAgeMs) {
    File f = file(key);
    // Example: with maxAgeMs 1,800,000, a file last written 31 minutes ago is 1,860,000 ms old and
    // reads as null.
    if (!f.exists() || (maxAgeMs >= 0 && System.currentTimeMillis() - f.lastModified() > maxAgeMs)) {
      return null;
    }
    FileInputStream in = null;
    try {
      in = new FileInputStream(f);
      // Sized from the file's current length; the loop refills until full because one read may
      // return fewer bytes.
      byte[] data = new byte[(int) f.length()];
      int read = 0;
      while (read < data.length) {
        int n = in.read(data, read, data.length - read);
        // Stops early if the file ends sooner than its length said; only the bytes read are
        // decoded.
        if (n < 0) break;
        read += n;
      }
      return new String(data, 0, read, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      IoUtil.close(in);
    }
  }

  public static String getAccessCount() {
    return readCache(ACCESS_COUNT, ACCESS_COUNT_MAX_AGE);
  }

  public static void saveAccessCount(String json) {
    writeCache(ACCESS_COUNT, json);
  }

  public static ArrayList<CarBrandBean> getHotBrands() {
    try {
      String json = readCache(HOT_BRANDS, -1);
      // No cached value and unparsable JSON both give null.
      return json == null ? null
          : new Gson().<ArrayList<CarBrandBean>>fromJson(json, new TypeToken<ArrayList<CarBrandBean>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static void saveHotBrands(ArrayList<CarBrandBean> brands) {
    // Saving null stores "null", which reads back as null.
    writeCache(HOT_BRANDS, new Gson().toJson(brands));
  }

  public static CityBean getLastRateCity() {
    try {
      String json = readCache(LAST_RATE_CITY, -1);
      // -1 means the last city never expires.
      return json == null ? null : new Gson().fromJson(json, CityBean.class);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static void saveLastRateCity(CityBean city) {
    writeCache(LAST_RATE_CITY, new Gson().toJson(city));
  }
}
