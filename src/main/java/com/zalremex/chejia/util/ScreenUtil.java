package com.zalremex.chejia.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read from the first activity that starts.
 */
public class ScreenUtil {

  public static float density = 1;
  public static int screenWidth;
  public static int screenHeight;

  public static void init(Activity activity) {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    density = metrics.density;
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;
  }
}
