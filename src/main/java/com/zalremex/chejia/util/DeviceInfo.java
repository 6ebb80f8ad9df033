package com.zalremex.chejia.util;

/**
 * What the app knows of the device; IApplication fills it in at start.
 */
public class DeviceInfo {
  public static String deviceModel;
  public static String osVersion;
  public static String deviceId;
  public static String appVersion;
  public static String packageName;
}
