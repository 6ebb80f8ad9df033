/*
 * Drives the car-DB update from the settings screen twice under Robolectric. The first click must
 * apply the newer data, store version "2" and make model 8034 readable through LocalDbUtils. The
 * second click, with nothing newer left, must show the other toast and leave the stored version at
 * "2".
 */
package com.zalremex.chejia.net;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocalDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The car-DB update the settings screen asks for: the stand-in's SQL is applied and versioned. */
@RunWith(RobolectricTestRunner.class)
public class CarDbUpdateTaskTest {

  @Test
  public void settingsAppliesTheNewerSqlAndStoresTheVersion() throws Exception {
    Device.servers();
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    settings.findViewById(R.id.more_update_cardb).performClick();
    // The update runs off the click, so the asserts below wait on this toast text before reading
    // the stored version and the car DB.
    Device.until(() -> "已更新为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("2", AppPreferences.currentInstance().getChekuVersion());
    assertEquals("2017款 2.0TI 自动旗舰型", LocalDbUtils.getCarModel("8034").name);

    settings.findViewById(R.id.more_update_cardb).performClick();
    Device.until(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("2", AppPreferences.currentInstance().getChekuVersion());
  }
}
