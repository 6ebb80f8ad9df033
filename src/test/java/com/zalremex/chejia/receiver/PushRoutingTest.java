/*
 * Checks two push outcomes under Robolectric. A chat message broadcast becomes a notification only
 * while AppPreferences says the app is not running and push is enabled. A tapped web notice opens
 * WebActivity on its url. The fields share one application and its shadow NotificationManager, so
 * notifications counted in one step carry over unless cancelled, and preference changes persist as
 * well.
 */
package com.zalremex.chejia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.WebActivity;
import com.zalremex.chejia.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.api.JPushInterface;

/** A chat message pushed to the app, and the page of a tapped web notice (JpushReceiverTest has the routing). */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  /**
   * The shadow wraps this manager, so size() and getNotification read what the receiver posted.
   */
  private final ShadowNotificationManager notifications = shadowOf(manager);

  /** Delivers a push as the push service does; returns the activity it started, if any. */
  private Intent push(String action, String extra, String json) {
    app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(extra, json));
    Device.idle(100);
    return Device.nextStarted();
  }

  private Intent chat(String text) {
    // Builds a chat push with id 7 and subject 258 whose payload is an escaped JSON string holding
    // the text; only the text varies between calls.
    return push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"id\":7,\"subject\":258,\"sessionKey\":1,\"payload\":\"{\\\"message\\\":\\\"" + text + "\\\"}\"}");
  }

  @Test
  public void chatMessageIsNotifiedOnlyWhileTheAppIsNotRunningAndPushIsOn() {
    AppPreferences prefs = AppPreferences.currentInstance();
    prefs.setRunning(false);
    chat("车还在吗");
    // The notification is looked up by id 10; if none was posted the next line fails on a null.
    Notification shown = notifications.getNotification(10);
    assertEquals("车还在吗", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("收到一条好友消息", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

    // The running app gets the message over its chat connection instead.
    manager.cancelAll();
    prefs.setRunning(true);
    chat("在的");
    assertEquals(0, notifications.size());
    // Push switched off in the settings.
    prefs.setRunning(false);
    prefs.setPushEnabled(false);
    chat("在的");
    assertEquals(0, notifications.size());
    // Puts the setting back, since it persists in AppPreferences beyond this test.
    prefs.setPushEnabled(true);
  }

  @Test
  public void openedWebNoticeShowsItsPage() throws Exception {
    Device.servers();
    String url = "http://share.example/red-envelopes";
    Intent web = push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"type\":5,\"url\":\"" + url + "\"}");
    // Opening the intent the tap started must show the notice title and load exactly the pushed
    // url into the web view.
    WebActivity page = Device.open(WebActivity.class, web);
    assertEquals("通知详情", ((TextView) page.findViewById(R.id.header_title_text)).getText().toString());
    assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    // The url itself must answer 200 once Device.servers() has run.
    assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

    // A web notice with no page opens nothing.
    assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"type\":5}"));
  }
}
