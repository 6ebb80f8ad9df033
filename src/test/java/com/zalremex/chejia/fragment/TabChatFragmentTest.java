/*
 * Tests the chat tab of the main screen with a user signed in through Device.signIn. Opening the
 * main screen queues a start of MessageService; online() performs that start by hand and waits
 * until the session key changes. One test drags the online list down with synthetic touch events
 * and opens a chat from a row. Another sends messages to two random friend ids, then deletes one
 * row and then all rows through the long-press dialog. A third has an Appraiser client message the
 * user and follows the resulting notification back to the chat tab.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatJobsTest.Appraiser;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Random;
import java.util.UUID;

/** The chat tab of the main screen: appraisers online, chat history, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class TabChatFragmentTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Null until online() builds the service; stop() destroys it only when it was built.
   */
  private ServiceController<MessageService> service;
  private UserInfo user;
  private MainTabActivity main;

  @Before
  public void signIn() throws Exception {
    // Starts each test without a session key left over from an earlier one.
    UserSession.clearSessionKey();
    user = Device.signIn();
  }

  /** The main screen; its resume asks for the chat service. */
  private void openMain() {
    main = Device.open(MainTabActivity.class, new Intent());
  }

  @After
  public void stop() {
    if (service != null) {
      service.destroy();
    }
  }

  /** Starts the service the app asked for, as the system would, and waits for the chat login. */
  private void online() {
    long before = UserSession.getSessionKey();
    // Robolectric does not start services itself, so the queued start intent is taken from the
    // shadow application and the service is built and created with it.
    service = Robolectric.buildService(MessageService.class, shadowOf(app).getNextStartedService()).create();
    service.startCommand(0, 1);
    // Compares against the key read before the start, so a key already stored cannot end the wait
    // early.
    Device.until(() -> UserSession.getSessionKey() != before);
  }

  private void openChatTab() {
    openMain();
    main.findViewById(R.id.historyTabLayout).performClick();
    // Lets queued work run before the tests look up views inside the tab.
    Device.idle(300);
  }

  @Test
  public void aPullDownListsTheAppraisersOnlineAndARowOpensTheChat() {
    openChatTab();
    online();
    PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.rate_online_list);
    ListView rows = pull.getRefreshableView();
    long start = SystemClock.uptimeMillis();
    for (int i = 0; i <= 6; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      // Seven events 20 ms apart: DOWN at step 0, MOVE at steps 1 to 5, UP at step 6. y grows by
      // (height - 60) * min(i, 5) / 5, so for a 600 px list it runs 20, 128, 236, 344, 452, 560,
      // 560, a drag over nearly the whole list.
      MotionEvent event = MotionEvent.obtain(start, start + i * 20, action, 20, 20 + (pull.getHeight() - 60) * Math.min(i, 5) / 5f, 0);
      pull.dispatchTouchEvent(event);
      event.recycle();
    }
    // The device is in Beijing (the location settings): the appraiser of that city.
    Device.until(() -> rows.getCount() == 3);
    // Position 1, not 0, must hold the appraiser 9001.
    assertEquals("9001", ((AppraiserBean) rows.getItemAtPosition(1)).getId());
    Device.idle(100);
    // Clicks position 1 with id 1. The intent started by the click must name IMChatActivity and
    // carry the appraiser id in extra _ID.
    rows.performItemClick(rows.getChildAt(1), 1, 1);
    Intent chat = Device.nextStarted();
    assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals("9001", chat.getStringExtra("_ID"));
  }

  @Test
  public void theHistoryListsChatsAndALongPressDeletesOneOrAll() throws Exception {
    // "6" followed by 100000 + nextInt(800000) gives ids from 6100000 to 6899999, so separate runs
    // are unlikely to share history rows; the second id is the next number.
    String first = "6" + (100000 + new Random().nextInt(800000));
    String second = String.valueOf(Long.parseLong(first) + 1);
    // Both messages are sent before the main screen opens, so the history list can only show them
    // from what was stored.
    for (String friend : new String[] {first, second}) {
      try {
        ChatManager.getOrCreateInstance().sendMessage(new ChatMessageBean("to " + friend, friend));
      } catch (Exception offline) {
        // Stored all the same, marked failed.
      }
    }
    openChatTab();
    // Clicks tab_chat_msg_layout so that chat_list is the list in view.
    main.findViewById(R.id.tab_chat_msg_layout).performClick();
    ListView chats = (ListView) main.findViewById(R.id.chat_list);
    Device.until(() -> row(chats, first) >= 0 && row(chats, second) >= 0);
    longPress(chats, row(chats, first));
    // Dialog item 0 removes only the pressed chat; item 1, used below, removes every chat, after
    // which the list's sibling no_data view must show.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    Device.until(() -> row(chats, first) < 0);
    assertTrue(row(chats, second) >= 0);
    longPress(chats, row(chats, second));
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    Device.until(() -> chats.getCount() == 0);
    assertEquals(View.VISIBLE, ((View) chats.getParent()).findViewById(R.id.no_data).getVisibility());
  }

  /**
   * Linear search by friendId that returns -1 when no row matches; the waits use that -1 to detect
   * deletion. Every item must be a ChatUnread, or the cast throws.
   */
  private static int row(ListView chats, String friend) {
    for (int i = 0; i < chats.getCount(); i++) {
      if (friend.equals(((ChatUnread) chats.getItemAtPosition(i)).friendId)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * setSelection brings the row into view, and getChildAt takes an index among visible children,
   * hence position minus the first visible position. DOWN and UP at the row's vertical centre (top
   * 100 and height 80 give y = 140) are 1000 ms apart with idle time between, longer than the
   * platform's long-press timeout, so the list opens its dialog instead of treating this as a
   * click.
   */
  private static void longPress(ListView list, int position) {
    list.setSelection(position);
    Device.idle(100);
    View row = list.getChildAt(position - list.getFirstVisiblePosition());
    long start = SystemClock.uptimeMillis();
    float y = row.getTop() + row.getHeight() / 2f;
    list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 20, y, 0));
    Device.idle(1000);
    list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 20, y, 0));
  }

  @Test
  public void aMessageWhileAwayNotifiesAndTheNotificationOpensTheChatTab() throws Exception {
    // Empties stored messages so the badge starts invisible and the unread total in the title
    // comes from this test only.
    LocalDbUtils.clearAllMessageData();
    openMain();
    online();
    TextView badge = (TextView) main.findViewById(R.id.newMsg);
    assertEquals(View.INVISIBLE, badge.getVisibility());
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    try (Appraiser appraiser = new Appraiser("appr-9002-token")) {
      appraiser.send(Integer.parseInt(user.id), "away " + UUID.randomUUID());
      // The wait stays inside the try, so the Appraiser's socket stays open until notification id
      // 10 is posted.
      Device.until(() -> shadowOf(manager).getNotification(10) != null);
    }
    Device.until(() -> badge.getVisibility() == View.VISIBLE);
    Notification notification = shadowOf(manager).getNotification(10);
    // Its title counts every unread message, the new one too.
    assertEquals("您有" + LocalDbUtils.getTotalUnreadCount() + "条未读消息", shadowOf(notification).getContentTitle());
    // Sending the PendingIntent only queues an activity start, so the test reads that intent with
    // Device.nextStarted and opens a new MainTabActivity with it.
    notification.contentIntent.send();
    Device.idle(100);
    Intent tapped = Device.nextStarted();
    assertEquals(MainTabActivity.class.getName(), tapped.getComponent().getClassName());
    MainTabActivity shown = Device.open(MainTabActivity.class, tapped);
    // The tapped intent must select tab index 2 and leave the online list in view.
    assertEquals(2, ((TabHost) shown.findViewById(android.R.id.tabhost)).getCurrentTab());
    assertEquals(View.VISIBLE, shown.findViewById(R.id.rate_online_list).getVisibility());
    // The chat tab's badge counts the unread messages.
    TextView count = (TextView) shown.findViewById(R.id.tab_chat_msg_layout).findViewById(R.id.newMsg);
    assertEquals(View.VISIBLE, count.getVisibility());
    assertTrue(Integer.parseInt(count.getText().toString()) > 0);
  }
}
