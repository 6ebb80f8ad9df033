/*
 * Covers the launch path and the main tab screen: splash to guide or main screen, tab switching,
 * side-menu entries for a guest and a signed-in user, back-to-exit, the unread badge and the
 * update dialog. setUp starts the servers and clears the saved user, so every test begins signed
 * out. The helpers start screens as the system would, dispatch synthetic gestures and keys, and
 * idle the looper after each action so posted work and fragment transactions run before
 * assertions.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.fragment.CarMarketFragment;
import com.zalremex.chejia.fragment.TabChatFragment;
import com.zalremex.chejia.fragment.TabHomeFragment;
import com.zalremex.chejia.fragment.TabRateFragment;
import com.zalremex.chejia.im.chat.ChatMessageDispatcher;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.service.SycResourceService;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.DeviceInfo;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

  @Before
  public void setUp() throws Exception {
    Device.servers();
    UserSession.saveUser(null);
  }

  private static Intent launcher() {
    // The MAIN action with the LAUNCHER category makes the splash see an ordinary launcher start.
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
  }

  /** The splash as the launcher opens it, after its 3 s: the intent of the screen it started. */
  private static Intent leaveSplash(Intent intent) {
    SplashActivity splash = Device.open(SplashActivity.class, intent);
    // Advances past the splash's 3 s delay, after which it must have finished and started its next
    // screen.
    Device.idle(3000);
    assertTrue(splash.isFinishing());
    return Device.nextStarted();
  }

  private static void fling(Activity activity) {
    // The gesture starts with DOWN at x=280 and moves through five MOVEs of 48 px each, 10 ms
    // apart, reaching 280-5*48=40. UP lands there at 60 ms: a 240 px right-to-left swipe.
    long t = SystemClock.uptimeMillis();
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
    for (int step = 1; step <= 5; step++) {
      activity.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
          280 - step * 48, 200, 0));
    }
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 40, 200, 0));
  }

  private static void click(Activity activity, int id) {
    // performClick returns true only when a click listener is attached, so this also fails on a
    // view that ignores taps.
    assertTrue(activity.findViewById(id).performClick());
    Device.idle(100);
  }

  private static Fragment shownTab(MainTabActivity main) {
    // Tab changes commit asynchronously, so the looper is idled before reading the fragment in the
    // realtabcontent container.
    Device.idle(100);
    return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
  }

  /** Opens the screen the app started last as the system would; it shows and stays. */
  private static Intent opens(Class<? extends Activity> screen) {
    Intent next = Device.nextStarted();
    assertEquals(screen, shadowOf(next).getIntentClass());
    // The message names the screen when it finishes straight away instead of staying open.
    assertFalse(screen.getSimpleName(), Device.open(screen, next).isFinishing());
    return next;
  }

  @Test
  public void firstStartGoesThroughTheGuideLaterStartsGoStraightToTheMainScreen() {
    Intent next = leaveSplash(launcher());
    assertEquals(GuidPagesActivity.class, shadowOf(next).getIntentClass());
    // A first launch also starts the resource sync service alongside the guide.
    assertEquals(SycResourceService.class, shadowOf(shadowOf(RuntimeEnvironment.getApplication())
        .getNextStartedService()).getIntentClass());
    GuidPagesActivity guide = Device.open(GuidPagesActivity.class, next);
    ViewPager pager = guide.findViewById(R.id.guid_viewpager);
    assertEquals(4, pager.getAdapter().getCount());
    // On page 0 of the four pages, a fling only turns the page, so nothing may be started.
    fling(guide);
    assertNull("a fling before the last page only turns it", Device.nextStarted());
    // Jumps to the last page (index 3 of 4) without animation, so the next fling leaves the guide.
    pager.setCurrentItem(3, false);
    Device.idle(100);
    fling(guide);
    assertTrue(guide.isFinishing());
    next = Device.nextStarted();
    assertEquals(MainTabActivity.class, shadowOf(next).getIntentClass());
    MainTabActivity main = Device.open(MainTabActivity.class, next);
    assertTrue(shownTab(main) instanceof TabHomeFragment);
    assertEquals("首页", ((TextView) main.findViewById(R.id.tab_text_rate)).getText().toString());

    // A second launch goes directly to the main screen because the guide has been seen.
    assertEquals(MainTabActivity.class, shadowOf(leaveSplash(launcher())).getIntentClass());
  }

  @Test
  public void tabsSwitchFromTheBarTheHomeButtonsAndTheChatType() {
    ActivityController<MainTabActivity> controller =
        Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
    MainTabActivity rotated = controller.get();
    click(rotated, R.id.askTabLayout);
    // recreate simulates a configuration change. The old instance must be dropped from
    // ActivityStack, and the new one must restore the rate tab together with its highlighted text
    // colour.
    MainTabActivity again = controller.recreate().get();
    assertFalse(ActivityStack.getInstance().activities.contains(rotated));
    assertTrue(shownTab(again) instanceof TabRateFragment);
    assertEquals(again.getResources().getColor(R.color.tab_text_h),
        ((TextView) again.findViewById(R.id.tab_text_ask)).getCurrentTextColor());

    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    TextView rateText = main.findViewById(R.id.tab_text_ask);
    int selected = main.getResources().getColor(R.color.tab_text_h);
    click(main, R.id.askTabLayout);
    assertTrue(shownTab(main) instanceof TabRateFragment);
    assertEquals(selected, rateText.getCurrentTextColor());
    click(main, R.id.historyTabLayout);
    assertTrue(shownTab(main) instanceof TabChatFragment);
    // Choosing another tab must remove the highlight colour from the ask tab's text.
    assertFalse(selected == rateText.getCurrentTextColor());
    click(main, R.id.moreTabLayout);
    assertTrue(shownTab(main) instanceof CarMarketFragment);
    click(main, R.id.homeTabLayout);
    View home = shownTab(main).getView();
    // The home fragment's own buttons switch tabs, just as the bar does.
    assertTrue(home.findViewById(R.id.home_rate).performClick());
    assertTrue(shownTab(main) instanceof TabRateFragment);
    click(main, R.id.homeTabLayout);
    assertTrue(shownTab(main).getView().findViewById(R.id.home_car_source).performClick());
    assertTrue(shownTab(main) instanceof CarMarketFragment);

    // A _TYPE extra of 291 selects the chat tab both when the screen is created and when
    // onNewIntent reaches a running screen. Home is selected first so that the later switch is
    // observable.
    Intent consult = new Intent().putExtra("_TYPE", 291);
    assertTrue(shownTab(Device.open(MainTabActivity.class, consult)) instanceof TabChatFragment);
    click(main, R.id.homeTabLayout);
    main.onNewIntent(consult);
    assertTrue(shownTab(main) instanceof TabChatFragment);
  }

  @Test
  public void sideMenuOpensEachEntryForAGuestThenForTheSignedInUser() throws Exception {
    ActivityController<MainTabActivity> controller =
        Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
    MainTabActivity main = controller.get();
    click(main, R.id.home_header_icon);
    assertTrue(main.slidingMenu.isMenuShowing());
    ViewFlipper flipper = main.findViewById(R.id.home_slide_flipper);
    // For a guest the flipper shows child 1 and the my-car entry is hidden; after sign-in it shows
    // child 0.
    assertEquals(1, flipper.getDisplayedChild());
    assertEquals(View.GONE, main.findViewById(R.id.slide_my_car).getVisibility());
    // These are parallel arrays: tapping entries[i] must open screens[i], and all five are open to
    // a guest.
    int[] entries = {R.id.slide_buy_car, R.id.slide_sell_car, R.id.slide_history,
        R.id.slide_utilities, R.id.slide_settings_logined};
    Class<?>[] screens = {HelpBuyActivity.class, HelpSellStartActivity.class,
        RateHistoryActivity.class, ToolsActivity.class, SettingsActivity.class};
    for (int i = 0; i < entries.length; i++) {
      click(main, entries[i]);
      opens(screens[i].asSubclass(Activity.class));
    }
    click(main, R.id.click_login_layout);
    // The login row starts login for a result with request code 10.
    assertEquals(10, shadowOf(main).getNextStartedActivityForResult().requestCode);
    click(main, R.id.slide_recommend);
    // For a guest, the recommend entry goes through login first; an OK result from login then
    // opens the subscribe list.
    Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(LoginActivity.class, shadowOf(login).getIntentClass());
    shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
    assertEquals(SubscribeListActivity.class, shadowOf(Device.nextStarted()).getIntentClass());
    click(main, R.id.home_rate);
    assertTrue(shownTab(main) instanceof TabRateFragment);
    // Tapping a menu entry that switches tabs also closes the menu.
    assertFalse(main.slidingMenu.isMenuShowing());

    UserInfo user = Device.signIn();
    // The pause/resume cycle makes the menu re-read the session and switch to the signed-in
    // header.
    controller.pause().resume();
    assertEquals(0, flipper.getDisplayedChild());
    String name = ((TextView) main.findViewById(R.id.slide_username)).getText().toString();
    // The header shows the user's name, or the phone number pn when the name is null or empty.
    assertEquals(user.name == null || user.name.isEmpty() ? user.pn : user.name, name);
    click(main, R.id.header_layout);
    opens(PersonalCenterActivity.class);
    click(main, R.id.slide_tag_layout);
    // The tag screen receives the user's current sign under the _EXTRA key.
    assertEquals(user.getSign(), opens(ResetTagsActivity.class).getStringExtra("_EXTRA"));
    click(main, R.id.slide_my_car);
    opens(MyCarActivity.class);
    click(main, R.id.slide_recommend);
    opens(SubscribeListActivity.class);
  }

  @Test
  public void backWithTheMenuClosedAsksAndExitStopsChatAndSync() {
    // Both services are created beforehand so that the exit can be checked to stop them.
    MessageService chat = Robolectric.buildService(MessageService.class).create().get();
    SycResourceService sync = Robolectric.buildService(SycResourceService.class).create().get();
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    assertTrue(AppPreferences.currentInstance().isRunning());
    // With the menu closed, back shows a confirmation dialog instead of finishing.
    back(main);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("确定退出乐行宝吗？", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Device.idle(100);
    assertFalse(AppPreferences.currentInstance().isRunning());
    assertTrue(shadowOf(chat).isStoppedBySelf());
    assertTrue(shadowOf(sync).isStoppedBySelf());
    assertTrue(main.isFinishing());
  }

  private static void back(Activity activity) {
    // A full DOWN/UP pair is sent, followed by 300 ms of idling so the dialog can show.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    Device.idle(300);
  }

  @Test
  public void unreadBadgeFollowsTheUnreadCountsStoredOnTheDevice() {
    // Stored messages are cleared so the badge starts hidden.
    LocalDbUtils.clearAllMessageData();
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    View badge = main.findViewById(R.id.newMsg);
    assertEquals(View.INVISIBLE, badge.getVisibility());

    ChatMessageDispatcher notifier = ChatMessageDispatcher.getInstance();
    // A new message from sender 9009 must show the badge. After notifyUnreadChanged for the same
    // sender, the badge is expected to be hidden again.
    notifier.handleNewMessage(main, new ChatMessageBean("你好", "9009"));
    Device.idle(100);
    assertEquals(View.VISIBLE, badge.getVisibility());
    notifier.notifyUnreadChanged("9009",
        android.support.v4.content.LocalBroadcastManager.getInstance(main));
    Device.idle(100);
    assertEquals(View.INVISIBLE, badge.getVisibility());
  }

  @Test
  public void updateDialogShowsOnlyForANewerVersion() throws Exception {
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    // The version check answers asynchronously, so this polls until a dialog appears.
    Device.until(() -> ShadowDialog.getLatestDialog() != null);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("检测到最新版本2.2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    dialog.findViewById(R.id.cancel).performClick();
    assertFalse(dialog.isShowing());
    main.finish();

    // With the installed version equal to the advertised 2.2.0, no dialog may appear. The finally
    // block restores the static so that later tests see the real version.
    String installed = DeviceInfo.appVersion;
    DeviceInfo.appVersion = "2.2.0";
    try {
      // Clears the record of the earlier dialog so only a new one could be found.
      ShadowDialog.reset();
      Device.open(MainTabActivity.class, new Intent());
      // The loop sleeps in real time (20 × 50 ms) and idles the looper, giving the background
      // check about a second to answer before no dialog is asserted.
      for (int i = 0; i < 20; i++) {
        Thread.sleep(50);
        Device.idle(100);
      }
      assertNull(ShadowDialog.getLatestDialog());
    } finally {
      DeviceInfo.appVersion = installed;
    }
  }
}
