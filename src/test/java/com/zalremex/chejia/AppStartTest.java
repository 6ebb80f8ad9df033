package com.zalremex.chejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.DeviceInfo;
import com.zalremex.chejia.util.LocalDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void processStartsAndTheLauncherOpensTheSplash() {
    // IApplication.onCreate has run whole: preferences, the app DB, the device id, the image loader.
    String deviceId = AppPreferences.currentInstance().getImei();
    assertFalse(TextUtils.isEmpty(deviceId));
    assertEquals(deviceId, DeviceInfo.deviceId);
    assertNotNull(LocalDbUtils.getUnreadList());
    assertTrue(ImageLoader.getInstance().isInited());
    // No telephony id: Android 6 and later give every device the same MAC, so it is not the id.
    assertNotEquals("02:00:00:00:00:00", deviceId);

    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    SplashActivity splash = Device.open(SplashActivity.class, launch);
    assertEquals(R.drawable.start_bg,
        shadowOf(splash.findViewById(R.id.img).getBackground()).getCreatedFromResId());
  }
}
