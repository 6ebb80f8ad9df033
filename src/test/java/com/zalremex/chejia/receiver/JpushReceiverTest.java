/*
 * Sends JPush broadcasts to the app's own receivers under Robolectric and checks where each is
 * routed. A subscription notice sets the red dot on the main tab, and a tapped one opens the
 * subscription list, either directly or through the splash. Tapped web notices open WebActivity
 * and other taps open the launcher splash. push() broadcasts, lets the looper run for 100 ms and
 * returns the next started activity intent, so an older started intent would be mistaken for the
 * push's; the first test drains them first.
 */
package com.zalremex.chejia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.activity.SubscribeListActivity;
import com.zalremex.chejia.activity.WebActivity;
import com.zalremex.chejia.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
  /**
   * Extras JSON with a sub_id, which is what marks a push as a subscription notice in these tests.
   */
  private static final String SUB = "{\"sub_id\":\"7\"}";

  private static Intent push(String action, String extras) {
    Application app = RuntimeEnvironment.getApplication();
    // setPackage keeps the broadcast to this app's receivers, and the JSON travels in the extras
    // key the receiver reads.
    Intent push = new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras);
    app.sendBroadcast(push);
    Device.idle(100);
    return Device.nextStarted();
  }

  @Test
  public void newSubscriptionPushSetsTheRedDotAndItsTapOpensTheList() throws Exception {
    Device.servers();
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    View dot = main.findViewById(R.id.slide_has_new_sub);
    assertEquals(View.GONE, dot.getVisibility());
    // Drains the intents the main screen started on open, so push() below returns only what the
    // push itself starts.
    while (Device.nextStarted() != null) {
    }

    // A received notice starts nothing but must make the dot visible.
    assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, SUB));
    assertEquals(View.VISIBLE, dot.getVisibility());

    Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, SUB);
    assertEquals(SubscribeListActivity.class.getName(), opened.getComponent().getClassName());
  }

  @Test
  public void pushesAreRoutedByTheirKind() {
    AppPreferences prefs = AppPreferences.currentInstance();
    // A notice without a subscription sets no dot.
    push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":1}");
    assertFalse(prefs.hasSubNew());

    // Tapped while the app is not running: the splash opens and hands on to the list.
    prefs.setGuideShow(3);
    // With guide state 3 set, the tap must start SplashActivity, which after 3100 ms of idle must
    // in turn start SubscribeListActivity.
    Intent splash = push(JPushInterface.ACTION_NOTIFICATION_OPENED, SUB);
    assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    Device.open(SplashActivity.class, splash);
    Device.idle(3100);
    Intent list = Device.nextStarted();
    // Other started intents are skipped until the list is found or none are left.
    while (list != null && !SubscribeListActivity.class.getName().equals(list.getComponent().getClassName())) {
      list = Device.nextStarted();
    }
    assertNotNull(list);

    // A web notice opens its page; any other tapped notice opens the app.
    Intent web = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":5,\"url\":\"http://share.example/notice\"}");
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("http://share.example/notice", web.getStringExtra("URL"));
    Intent plain = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":1}");
    assertEquals(SplashActivity.class.getName(), plain.getComponent().getClassName());
    // The plain tap must carry the launcher category, as a launch from the home screen would.
    assertTrue(plain.hasCategory(Intent.CATEGORY_LAUNCHER));

    // A chat message pushed while the app is not running is shown as a notification.
    Application app = RuntimeEnvironment.getApplication();
    // The message payload is itself a JSON string escaped inside the outer JSON.
    app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE,
        "{\"id\":1,\"subject\":2,\"payload\":\"{\\\"message\\\":\\\"hello\\\"}\"}"));
    Device.idle(100);
    NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    // Exactly one notification must have been posted for the message.
    assertEquals(1, shadowOf(nm).size());
  }
}
