/*
 * Checks the sync service the splash starts and the car-DB download it can offer. Tests open
 * SplashActivity, then hand the service intent the app started to Robolectric so the service runs
 * as if the system had started it. Device.until then waits for the effects: refreshed user fields
 * with local ones kept, cached brands and counts, brand logos, the car DB at version 2, or
 * sign-out on a refused token. The download path runs through the MessageDialog's ok button,
 * DownloadService, progress broadcasts collected by listen(), and a second sync run that installs
 * the file.
 */
package com.zalremex.chejia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.net.MessageDialog;
import com.zalremex.chejia.service.download.DownloadService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CarDbUpdater;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.chejia.util.DatabaseInstaller;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The background sync the splash starts, and the car-DB download it offers. */
@RunWith(RobolectricTestRunner.class)
public class SycResourceServiceTest {

  /** The model the stand-in's car DB version 2 adds. */
  private static final String NEW_MODEL = "8034";

  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    Device.servers();
  }

  /** Starts the service the way the system would, taking its intent from what the app started. */
  private <T extends android.app.Service> T startNext(Class<T> cls) {
    // Pulls started service intents in order, discarding those for other classes, and builds the
    // first match with its own intent; startCommand(0, 1) passes flags 0 and start id 1.
    for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
        intent = shadowOf(app).getNextStartedService()) {
      if (cls.getName().equals(intent.getComponent().getClassName())) {
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
      }
    }
    // Reaching here means the app never started cls, or an earlier call already consumed its
    // intent.
    throw new AssertionError(cls.getSimpleName() + " not started");
  }

  private void startSyncFromSplash() {
    Device.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    // One second of idle lets the splash get as far as starting the sync service.
    Device.idle(1000);
    startNext(SycResourceService.class);
  }

  @Test
  public void backgroundSyncRefreshesUserCachesLogosAndCarDb() throws Exception {
    UserInfo user = Device.signIn();
    String name = user.name;
    // A stale name and a local password show which fields the sync overwrites: the name must come
    // back from the server, the pwd must keep the local value.
    user.name = "stale";
    user.pwd = "local-pwd";
    UserSession.saveUser(user);
    // Model 8034 must be absent beforehand, so its later lookup proves the sync applied the
    // update.
    assertNull(LocalDbUtils.getCarModel(NEW_MODEL));

    startSyncFromSplash();
    // All four effects are awaited in one condition, so the test does not depend on the order the
    // sync finishes them.
    Device.until(() -> DataCache.getHotBrands() != null && DataCache.getAccessCount() != null
        && "2".equals(AppPreferences.currentInstance().getChekuVersion())
        && !"stale".equals(UserSession.getUser().name));
    assertEquals(name, UserSession.getUser().name);
    assertEquals("local-pwd", UserSession.getUser().pwd);
    assertEquals("大众", DataCache.getHotBrands().get(0).name);
    assertTrue(new File(DatabaseInstaller.logoDir(app), "1.png").exists()); // the brand list's logos
    // The incremental SQL went into the car DB the pickers read
    assertEquals("2017款 2.0TI 自动旗舰型", LocalDbUtils.getCarModel(NEW_MODEL).name);
  }

  @Test
  public void syncSignsOutAUserWhoseTokenIsRefused() throws Exception {
    UserInfo user = Device.signIn();
    // A token unique to this run that the server cannot know, so the sync's call is refused.
    user.token = "expired" + System.nanoTime();
    UserSession.saveUser(user);
    Robolectric.buildService(SycResourceService.class, new Intent(app, SycResourceService.class))
        .create().startCommand(0, 1);
    // The run's car-DB update is waited for too, so none of it reaches the next test.
    Device.until(() -> UserSession.getUser() == null
        && "2".equals(AppPreferences.currentInstance().getChekuVersion()));
  }

  /**
   * Collects every broadcast matching ChatIntents.progressFilter() once listen() has registered;
   * JUnit builds a new instance per test, so each test starts with an empty list.
   */
  private final List<Intent> progress = new ArrayList<Intent>();

  private void listen() {
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        progress.add(intent);
      }
    }, ChatIntents.progressFilter());
  }

  /**
   * Returns the first shown MessageDialog, the one offering the car-DB download, or null while
   * none has been shown.
   */
  private static Dialog updateDialog() {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog instanceof MessageDialog) {
        return dialog;
      }
    }
    return null;
  }

  @Test
  public void carDbBelowOneIsDownloadedAndReplacesTheOpenOne() {
    // A version of "0", below one, is what makes the sync offer a full download instead of
    // applying the SQL update.
    AppPreferences.currentInstance().setChekuVersion("0");
    assertEquals(8, LocalDbUtils.getAllCarBrands().size()); // the pickers have the shipped DB open
    listen();
    startSyncFromSplash();
    Device.until(() -> updateDialog() != null);
    updateDialog().findViewById(R.id.ok).performClick();
    // The ok click starts DownloadService, which is then run by hand.
    startNext(DownloadService.class);
    // hasChekuUpdate turns true once the download is stored; the broadcasts must include a success
    // and a 100 percent progress for that file's url.
    Device.until(() -> AppPreferences.currentInstance().hasChekuUpdate());
    assertTrue(progress.stream().anyMatch(ChatIntents::isSuccess));
    assertTrue(progress.stream().anyMatch(
        i -> ChatIntents.getProgress("http://d.example/cheku/cheku-2.db", i) == 100));

    // The next sync run puts the downloaded DB in place; the pickers read it from then on
    Robolectric.buildService(SycResourceService.class, new Intent(app, SycResourceService.class))
        .create().startCommand(0, 2);
    // The second run, with start id 2, installs the downloaded file, after which the pending flag
    // is cleared and the open DB answers for model 8034.
    Device.until(() -> "2".equals(AppPreferences.currentInstance().getChekuVersion()));
    assertFalse(AppPreferences.currentInstance().hasChekuUpdate());
    assertEquals("2017款 2.0TI 自动旗舰型", LocalDbUtils.getCarModel(NEW_MODEL).name);
  }

  @Test
  public void failedDownloadIsReportedAndKeepsTheDb() {
    listen();
    // Starts a download of a url the server does not have, naming version "9", without going
    // through the splash.
    CarDbUpdater.startUpdate(app, "http://d.example/cheku/missing.db", "9", true);
    startNext(DownloadService.class);
    // Waits for the first broadcast whose type is set, the download's outcome, before checking
    // that none reports success.
    Device.until(() -> progress.stream().anyMatch(i -> !ChatIntents.isTypeUnset(i)));

    assertFalse(progress.stream().anyMatch(ChatIntents::isSuccess));
    assertFalse(AppPreferences.currentInstance().hasChekuUpdate());
    // Model 1011 from the shipped DB must still be readable, and the stored version stays "1"
    // after the failure.
    assertNotNull(LocalDbUtils.getCarModel("1011"));
    assertEquals("1", AppPreferences.currentInstance().getChekuVersion());
  }
}
