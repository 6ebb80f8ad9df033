package com.zalremex.chejia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalremex.chejia.IApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts the shipped data files in place: the city database, the car database (files/cache.data,
 * replaced by a downloaded one when CarDbUpdater's download has finished) and the brand logos
 * (files/logo, named by car_brand.logo).
 */
public class DatabaseInstaller {

  private static final String CHEKU_ASSET = "cheku.db";
  private static final String LOGO_ASSET = "logo.zip";

  /** Counts the car databases put in place, so a reader can tell that its open one was replaced. */
  public static volatile int installs;

  public static boolean ensureCityDb(Context context) {
    try {
      if (!new File(IApplication.cityDbPath).exists()) {
        copyAsset(context, IApplication.cityDbName, IApplication.cityDbPath);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /** Where CarDbUpdater downloads a whole car database to. */
  static File pendingDb() {
    return new File(IApplication.cacheFilePath + ".new");
  }

  /** True once a downloaded car database waits to replace the installed one. */
  public static boolean hasPendingDb() {
    return AppPreferences.currentInstance().hasChekuUpdate();
  }

  /**
   * Moves a downloaded car database in place and takes on its version; installs the shipped one
   * when there is none.
   */
  public static synchronized void copySeriesDbIfNewer(Context context) {
    AppPreferences preferences = AppPreferences.currentInstance();
    File db = new File(IApplication.cacheFilePath);
    if (preferences.hasChekuUpdate()) {
      preferences.setHasChekuUpdate(false);
      if (pendingDb().exists()) {
        SQLiteDatabase.deleteDatabase(db);
        if (pendingDb().renameTo(db)) {
          installs++;
          preferences.setChekuVersion(preferences.getChekuUpdate());
        }
      }
    }
    try {
      if (!db.exists()) {
        copyAsset(context, CHEKU_ASSET, db.getPath());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void copyAsset(Context context, String asset, String destPath) throws IOException {
    File temp = new File(destPath + ".tmp");
    InputStream in = context.getAssets().open(asset);
    try {
      copy(in, new FileOutputStream(temp));
    } finally {
      in.close();
    }
    if (!temp.renameTo(new File(destPath))) {
      throw new IOException("cannot write " + destPath);
    }
  }

  public static File logoDir(Context context) {
    return new File(context.getFilesDir(), "logo");
  }

  /** Unpacks the shipped logos unless the logo folder is there already. */
  public static void ensureLogoFiles(Context context) throws IOException {
    if (!logoDir(context).isDirectory()) {
      InputStream in = context.getAssets().open(LOGO_ASSET);
      try {
        unzip(in, logoDir(context));
      } finally {
        in.close();
      }
    }
  }

  /** Unpacks a downloaded logo zip into the logo folder, over the logos there. */
  public static void unzipLogo(String zipPath, Context context) {
    try {
      InputStream in = new FileInputStream(zipPath);
      try {
        unzip(in, logoDir(context));
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static void unzip(InputStream in, File dir) throws IOException {
    dir.mkdirs();
    ZipInputStream zip = new ZipInputStream(in);
    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
      if (!entry.isDirectory()) {
        copy(zip, new FileOutputStream(new File(dir, new File(entry.getName()).getName())));
      }
    }
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    try {
      byte[] buffer = new byte[8192];
      for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
    } finally {
      out.close();
    }
  }
}
