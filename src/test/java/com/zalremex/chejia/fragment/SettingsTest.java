/*
 * Drives the settings screen under Robolectric. A 1.5 MiB file written into the image loader's
 * cache directory must show as "1.5M". A confirmed clear must delete that file, show a toast and
 * reset the size. A second press must then show the no-cache dialog instead of a confirmation.
 * Another test destroys the screen while the size count and the clearing are still running and
 * checks that both still finish; 20,000 empty files make that work slow. The push toggle starts
 * checked, and one click must store push as off in AppPreferences.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen: current version, image-cache size and clearing, push switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * The id passed in must belong to a TextView on the screen, or the cast throws.
   */
  private static TextView text(SettingsActivity settings, int id) {
    return (TextView) settings.findViewById(id);
  }

  @Test
  public void showsVersionAndCacheSizeAndClearsTheCache() throws Exception {
    File cache = StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication());
    try (FileOutputStream out = new FileOutputStream(new File(cache, "picture"))) {
      // 3 * 1024 * 1024 / 2 = 1,572,864 bytes, exactly 1.5 MiB, which is why the size text must
      // read "1.5M".
      out.write(new byte[3 * 1024 * 1024 / 2]);
    }
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    assertEquals("2.1.0", text(settings, R.id.more_cur_version_text).getText().toString());
    // The size text starts empty and is filled later, so the test waits for any text before
    // comparing it.
    Device.until(() -> text(settings, R.id.more_cache_text).length() > 0);
    assertEquals("1.5M", text(settings, R.id.more_cache_text).getText().toString());

    settings.findViewById(R.id.more_cache).performClick();
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Device.until(() -> "缓存清理成功!".equals(ShadowToast.getTextOfLatestToast()));
    // After the toast, the size has been counted again over the emptied directory, giving "0.0M".
    assertEquals("0.0M", text(settings, R.id.more_cache_text).getText().toString());
    assertFalse(new File(cache, "picture").exists());
    // Cleared, there is nothing left to clear.
    settings.findViewById(R.id.more_cache).performClick();
    assertEquals("暂无缓存", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toolkit_dialog_text))
        .getText().toString());
  }

  @Test
  public void cacheSizeAndClearingFinishAfterTheScreenIsLeft() throws Exception {
    File cache = StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication());
    try (FileOutputStream out = new FileOutputStream(new File(cache, "picture"))) {
      out.write(new byte[3 * 1024 * 1024 / 2]);
    }
    for (int i = 0; i < 20000; i++) {
      new File(cache, "p" + i).createNewFile(); // so that the work takes a while
    }
    ActivityController<SettingsActivity> left = Robolectric.buildActivity(SettingsActivity.class).setup();
    TextView size = text(left.get(), R.id.more_cache_text);
    // The screen is torn down right after setup, but the test still holds its TextView, so it can
    // see the pending size count write into it after destruction.
    left.pause().stop().destroy();
    Device.until(() -> "1.5M".equals(size.getText().toString()));

    ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
    Device.until(() -> text(settings.get(), R.id.more_cache_text).length() > 0);
    settings.get().findViewById(R.id.more_cache).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the main-thread work queued by the confirm click before the screen is destroyed, so the
    // clearing has started.
    ShadowLooper.idleMainLooper();
    settings.pause().stop().destroy();
    // The toast still appearing after destroy shows the clearing ran to its end.
    Device.until(() -> "缓存清理成功!".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void pushSwitchIsStored() {
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    ToggleButton push = (ToggleButton) settings.findViewById(R.id.more_push_switch);
    assertTrue(push.isChecked());
    // One click unchecks the toggle, and the new value must already be stored without any further
    // step.
    push.performClick();
    assertFalse(AppPreferences.currentInstance().isPushEnabled());
  }
}
