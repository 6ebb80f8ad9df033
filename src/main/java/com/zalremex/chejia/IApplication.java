/*
 * Sets up process-wide state when the app starts. It initializes preferences and the local
 * database, and fills static device fields that are mirrored into DeviceInfo. It also builds file
 * paths, clears the session key, configures the image loader and map SDK, and applies a saved chat
 * host. Push setup is deferred by one second through JPushInitRunnable. setJPushTags derives the
 * push tags from the app version, location, user and device id.
 */
package com.zalremex.chejia;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.mapapi.SDKInitializer;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetExceptionDialog;
import com.zalremex.chejia.net.PasswordEncoder;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.DeviceInfo;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.common.log.LogConfig;
import com.gauss.speex.encode.b_2;
import com.gauss.speex.encode.i;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class IApplication extends Application {

  public static String appVersion = "0";
  public static String deviceModel;
  public static String osVersion;
  public static String imei;
  public static String cityDbPath = "";
  public static String cityDbName = "city.db";
  public static String cacheFilePath = "";
  public static String signSecret = "YOUR_SIGN_SECRET";
  public static String signIv = "YOUR_SIGN_IV";
  public static String filesDir = "";

  @Override
  public void onCreate() {
    super.onCreate();
    
    AppPreferences.init(getApplicationContext());
    LocalDbUtils.initDbManager(getApplicationContext());
    initDeviceInfo();
    // The paths are built from getFilesDir(), whose String form is its path, so this gives a file
    // inside the app's private files directory.
    cityDbPath = this.getFilesDir() + "/city1.db";

    cacheFilePath = this.getFilesDir() + "/cache.data";
    filesDir = this.getFilesDir().getAbsolutePath();
    UserSession.clearSessionKey();

    initImageLoader();
    scheduleJPush();

    SDKInitializer.initialize(getApplicationContext());
    
    
    LogConfig.logFileName = "log_app.txt";
    // Runs after AppPreferences.init, because it reads the saved chat IP from the preferences
    // instance. A non-null saved IP replaces Constants.chatHost.
    initChatHost();
    
    NetExceptionDialog.create(this.getApplicationContext());
    
    b_2.a(this.getApplicationContext(), (i) null);

  }

  private void initChatHost() {
    String configIp = AppPreferences.currentInstance().getChatIp();
    if(configIp != null) {
    Constants.chatHost = configIp;
    }
  }

  private void scheduleJPush() {
    // The Handler is created on the main thread, so the push setup also runs there, one second
    // after onCreate.
    Handler handler = new Handler();
    handler.postDelayed(new JPushInitRunnable(this), 1000);
  }

  public static void setJPushTags(Context context) {
    Set<String> tags = new HashSet<String>();
    // Dots in the version become underscores; for example, "2.3.1" gives the tag "v2_3_1".
    tags.add("v" + appVersion.replaceAll("\\.", "_"));
    tags.add("android");
    tags.add("c" + AppPreferences.currentInstance().getCurCityCode());
    tags.add("p" + AppPreferences.currentInstance().getCurProvinceCode());
    UserInfo knownUser = UserSession.getUser();
    // Prefers the cached user's id. If there is no cached user, it falls back to the id stored
    // with the saved credentials; with neither, no user tag is added.
    if(knownUser != null) {
      tags.add("s_" + knownUser.id);
    }
    else if(UserSession.hasCredentials()) {
      tags.add("s_" + UserSession.getUserId());
    }
    
    if (!TextUtils.isEmpty(DeviceInfo.deviceId)) {
      tags.add(DeviceInfo.deviceId);
      LogUtil.log("imei :" + DeviceInfo.deviceId);
    }

    // Any failure in setting the tags is silently ignored.
    try {
        JPushInterface.setTags(context, tags, null);
    } catch (Exception e) {
    }
  }

  private void initImageLoader() {
    // Uses two loader threads and keeps one size of each image in memory. Disk cache files are
    // named by MD5. The LRU memory cache is 4 * 1024 * 1024 = 4194304 bytes.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
        getApplicationContext()).threadPoolSize(2)
        .threadPriority(-4).denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).memoryCache(new LruMemoryCache(4 * 1024 * 1024))
        .build();
    ImageLoader.getInstance().init(config);
  }

  private void initDeviceInfo() {
    try {
      // If the package lookup fails, appVersion keeps its default "0".
      appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    try {
    // Any exception while reading the id leaves imei null, and that null is copied to
    // DeviceInfo.deviceId below.
    imei = readDeviceId();
    } catch (Exception ex) {

    }
    deviceModel = android.os.Build.BRAND + " " + android.os.Build.MODEL;
    osVersion = Build.VERSION.RELEASE;
    
    DeviceInfo.deviceModel = deviceModel;
    DeviceInfo.osVersion = osVersion;
    DeviceInfo.deviceId = imei;
    DeviceInfo.appVersion = appVersion;
    DeviceInfo.packageName = getPackageName();
  }

  private String readDeviceId() {
    AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // A stored id is returned directly, so the hardware lookup below only happens until an id has
    // been saved.
    String deviceId = prefs.getImei();

    if (TextUtils.isEmpty(deviceId)) {
      deviceId = tm.getDeviceId();

      if (!TextUtils.isEmpty(deviceId)) {
        long id = 1L;
        try {
          // A non-numeric id fails to parse and leaves id at 1, so it also falls through to the
          // MAC address.
          id = Long.parseLong(deviceId);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Ids of 0 or 1 are placeholders, fall back to the MAC address
        if (id != 1 && id != 0) {
          prefs.setImei(deviceId);
          return deviceId;
        }
      }

      WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      deviceId = wifiInfo.getMacAddress();

      // An empty MAC, or the fixed one Android 6 and later report, falls through to a random
      // UUID, which is encoded before it is saved.
      if (!TextUtils.isEmpty(deviceId) && !"02:00:00:00:00:00".equals(deviceId)) {
        prefs.setImei(deviceId);
      }
      else {
        deviceId = UUID.randomUUID().toString();
        deviceId = PasswordEncoder.encode(deviceId);
        prefs.setImei(deviceId);
      }
    }

    return deviceId;
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }

}
