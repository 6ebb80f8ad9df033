/*
 * Tests the IM chat screen, the appraiser profile and the map, opening each with the extras the
 * app uses and then driving views, dialogs, popups and MessageService. Before each test the
 * session key is cleared, a user is signed in and the app is marked running. A chat screen then
 * asks for the service, which online() starts by hand; it waits until the chat login changes the
 * session key. Messages from the other side come from ChatJobsTest's Appraiser, and server effects
 * are checked by counting text in Device.serverLog. Any service started is destroyed after each
 * test.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatJobsTest.Appraiser;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.CityMapView;
import com.zalremex.chejia.view.GalleryViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Random;
import java.util.UUID;

/** The chat screen, the appraiser's profile and the map, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set only by online(); it stays null in tests that never go online, which is why stop() checks
   * it.
   */
  private ServiceController<MessageService> service;
  /**
   * The signed-in user. Its id is the recipient the Appraiser sends to and part of the verdict the
   * server logs.
   */
  private UserInfo user;

  /** Signed in as the main screen leaves it; a chat screen's resume then asks for the service. */
  @Before
  public void signIn() throws Exception {
    // Clearing the key lets online() spot the chat login by the key changing from what it reads
    // first.
    UserSession.clearSessionKey();
    user = Device.signIn();
    AppPreferences.currentInstance().setRunning(true);
  }

  @After
  public void stop() {
    if (service != null) {
      service.destroy();
    }
  }

  /**
   * Starts the service the app asked for, as the system would, and waits for the chat login. The
   * main looper runs what is due but its clock stands still meanwhile, so no delayed task of the
   * screen runs before the login.
   */
  private void online() throws InterruptedException {
    long before = UserSession.getSessionKey();
    // Builds the service from the intent the chat screen started, then delivers one start command
    // as the system would.
    service = Robolectric.buildService(MessageService.class, shadowOf(app).getNextStartedService()).create();
    service.startCommand(0, 1);
    // Up to 200 rounds of 50 ms, about ten seconds. Each round sleeps for the connection thread,
    // then runs the main-looper tasks already due.
    for (int i = 0; i < 200 && UserSession.getSessionKey() == before; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotEquals(before, UserSession.getSessionKey());
  }

  /**
   * Opens a chat with the extras the online list gives it. The first chat opened points its tip at
   * the car button, and input waits until the tip is tapped away.
   */
  private IMChatActivity openChat(String id) {
    // The same _PHONE extra is passed for every id.
    Intent intent = new Intent(app, IMChatActivity.class).putExtra("_ID", id).putExtra("_NAME", "王师傅")
        .putExtra(Constants.imageSuffix, "").putExtra("_PHONE", "139-0000-9001");
    IMChatActivity chat = Device.open(IMChatActivity.class, intent);
    // Lets the screen settle, so the tip popup, if one is due, is shown before inputEnabled is
    // read.
    Device.idle(300);
    if (!chat.inputEnabled) {
      // Tapping the popup's content dismisses the tip and turns input on.
      shadowOf(app).getLatestPopupWindow().getContentView().performClick();
      assertTrue(chat.inputEnabled);
    }
    return chat;
  }

  private static ChatMessageBean last(IMChatActivity chat) {
    // Returns an empty bean instead of null, so calls like last(chat).message or isSucess on an
    // empty list don't throw.
    return chat.messages.isEmpty() ? new ChatMessageBean() : chat.messages.get(chat.messages.size() - 1);
  }

  private static ChatMessageBean newest(IMChatActivity chat, int msgType) {
    // Scans from the newest message. If no message has the type, it returns an empty bean, so
    // waits on isSucess simply keep polling.
    for (int i = chat.messages.size() - 1; i >= 0; i--) {
      if (chat.messages.get(i).msgType == msgType) {
        return chat.messages.get(i);
      }
    }
    return new ChatMessageBean();
  }

  private static View lastRow(IMChatActivity chat) {
    // Idles first so the row for the latest message is laid out.
    Device.idle(100);
    return chat.listView.getChildAt(chat.listView.getChildCount() - 1);
  }

  /** The rows of a pull-to-refresh list, less its loading header and footer. */
  private static int items(ListView list) {
    // For example, 10 data rows plus a loading header and footer give a count of 12, and this
    // returns 10. With no adapter, it returns 0.
    return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
  }

  private static void drag(View view, float fromY, float toY) {
    long start = SystemClock.uptimeMillis();
    // Sends seven events 20 ms apart: DOWN at fromY, moves reaching toY at i = 5, and UP at toY,
    // since min(i, 5) holds the last step. From 20 to 420 the moves fall at 100, 180, 260, 340 and
    // 420.
    for (int i = 0; i <= 6; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      MotionEvent event = MotionEvent.obtain(start, start + i * 20, action, 20, fromY + (toY - fromY) * Math.min(i, 5) / 5, 0);
      view.dispatchTouchEvent(event);
      // Returns the event to MotionEvent's pool after dispatch.
      event.recycle();
    }
  }

  @Test
  public void sendsText() throws Exception {
    IMChatActivity chat = openChat("9001");
    online();
    // A random UUID makes the text unique among messages saved by earlier tests.
    String text = "hello " + UUID.randomUUID();
    ((EditText) chat.findViewById(R.id.im_edit_text)).setText(text);
    assertEquals(View.VISIBLE, chat.findViewById(R.id.im_send).getVisibility());
    chat.findViewById(R.id.im_send).performClick();
    // The message joins the list on the click, before the server confirms it.
    assertEquals(text, last(chat).message);
    // The method reference binds the bean returned now, so the wait follows this message even if
    // others arrive later.
    Device.until(last(chat)::isSucess);
    assertEquals("", ((EditText) chat.findViewById(R.id.im_edit_text)).getText().toString());
  }

  @Test
  public void emptyTextIsNotSentAndAnOfflineSendFailsUntilResent() throws Exception {
    IMChatActivity chat = openChat("9002");
    EditText edit = (EditText) chat.findViewById(R.id.im_edit_text);
    int shown = chat.messages.size();
    // With the edit box empty, the click adds no message.
    chat.findViewById(R.id.im_send).performClick();
    assertEquals(shown, chat.messages.size());
    String text = "offline " + UUID.randomUUID();
    edit.setText(text);
    // Still offline, the send fails at once. The bean is marked failed and its text stays in the
    // edit box.
    chat.findViewById(R.id.im_send).performClick();
    ChatMessageBean failed = last(chat);
    assertEquals(text, failed.message);
    assertTrue(failed.isFaild());
    assertEquals(text, edit.getText().toString());
    online();
    // The failed row shows a resend view. Clicking it once online re-sends the same bean, which is
    // why failed itself turns successful.
    View resend = lastRow(chat).findViewById(R.id.chat_item_failed);
    assertEquals(View.VISIBLE, resend.getVisibility());
    resend.performClick();
    Device.until(failed::isSucess);
  }

  @Test
  public void sendsAPicture() throws Exception {
    IMChatActivity chat = openChat("9001");
    online();
    chat.findViewById(R.id.im_add).performClick();
    chat.findViewById(R.id.im_add_select_pic).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    File picture = new File(app.getCacheDir(), "car.jpg");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      // Writes an 800x600 bitmap as a JPEG at quality 90 for the picker's reply.
      Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    ChatMessageBean sent = last(chat);
    assertTrue(sent.isImageType());
    Device.until(sent::isSucess);
    // The message text is the failure message, shown if the URL check fails.
    assertTrue(sent.message, sent.getUrl().startsWith("http://"));
    // Its row opens the chat's pictures at this one.
    lastRow(chat).findViewById(R.id.chat_item_img).performClick();
    ChatBigImageActivity viewer = Device.open(ChatBigImageActivity.class, Device.nextStarted());
    GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.gallery_viewer);
    // The viewer opens on the last page, the picture just sent.
    assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
  }

  @Test
  public void sendsAVoiceNote() throws Exception {
    IMChatActivity chat = openChat("9001");
    online();
    chat.findViewById(R.id.im_input_sound).performClick();
    View record = chat.findViewById(R.id.im_record_btn);
    assertEquals(View.VISIBLE, record.getVisibility());
    long t = SystemClock.uptimeMillis();
    // DOWN and UP are 3000 ms apart, and the sent message is expected to end in |3 after its .spx
    // URL.
    record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    record.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
    ChatMessageBean sent = last(chat);
    assertTrue(sent.isSoundType());
    Device.until(sent::isSucess);
    assertTrue(sent.message, sent.message.matches("http://.*\\.spx\\|3"));
  }

  @Test
  public void sendsTheLocationAndItsRowOpensTheMap() throws Exception {
    IMChatActivity chat = openChat("9001");
    online();
    chat.findViewById(R.id.im_add).performClick();
    chat.findViewById(R.id.im_add_location).performClick();
    // The location message appears only after a fix, so the test waits for the last message to be
    // map-typed.
    Device.until(() -> last(chat).isMapType());
    ChatMessageBean sent = last(chat);
    Device.until(sent::isSucess);
    // The message starts with the fix's latitude and longitude, split by |; its row opens the map
    // centred there at zoom 15.
    assertTrue(sent.message, sent.message.startsWith("39.9087|116.3975|"));
    lastRow(chat).findViewById(R.id.chat_item_text).performClick();
    MapActivity map = Device.open(MapActivity.class, Device.nextStarted());
    MapStatus status = ((CityMapView) map.findViewById(R.id.detail_bmapView)).baiduMap.getMapStatus();
    assertEquals(39.9087, status.target.latitude, 1e-6);
    assertEquals(116.3975, status.target.longitude, 1e-6);
    assertEquals(15f, status.zoom, 0);
  }

  @Test
  public void sendsAValuationCard() throws Exception {
    IMChatActivity chat = openChat("9003");
    online();
    chat.findViewById(R.id.im_add).performClick();
    chat.findViewById(R.id.im_choice_car).performClick();
    View popup = shadowOf(app).getLatestPopupWindow().getContentView();
    // The car field starts a picker for a result; the test answers it with the first model in the
    // local database.
    popup.findViewById(R.id.rate_input_car).performClick();
    ShadowActivity.IntentForResult pickCar = shadowOf(chat).getNextStartedActivityForResult();
    CarBrandBean model = firstModel();
    shadowOf(chat).receiveResult(pickCar.intent, Activity.RESULT_OK,
        new Intent(model.name).putExtra(Constants.typeCar, (Serializable) model));
    popup.findViewById(R.id.rate_input_date).performClick();
    // The date is picked in two dialogs: item 2 in the first and item 5 in the one it opens.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
    ((EditText) popup.findViewById(R.id.rate_input_miles)).setText("3");
    // The city is the located one.
    Device.until(() -> ((TextView) popup.findViewById(R.id.rate_input_city_text)).getText().length() > 0);
    popup.findViewById(R.id.rate_popup_rate).performClick();
    // An empty chat may get its greeting meanwhile: the card is the newest message of its type.
    Device.until(() -> newest(chat, 4).isSucess());
    // The card carries the chosen model's id and a positive maximum price.
    assertEquals(model.id, newest(chat, 4).getRateResult().carID);
    assertTrue(newest(chat, 4).getRateResult().max_price > 0);
    // Sending the card closes the popup and shows the chat's car info view.
    Device.until(() -> !shadowOf(app).getLatestPopupWindow().isShowing());
    assertEquals(View.VISIBLE, chat.carInfoView.getVisibility());
  }

  private static CarBrandBean firstModel() {
    // Takes the first brand, its first series, then that series' first model; an empty table
    // throws IndexOutOfBoundsException.
    CarBrandBean brand = LocalDbUtils.getAllCarBrands().get(0);
    CarBrandBean series = LocalDbUtils.getCarSeriesByBrand(brand.id).get(0);
    return LocalDbUtils.getCarModels(series.id).get(0);
  }

  @Test
  public void ratesTheAppraiserWhenAsked() throws Exception {
    IMChatActivity chat = openChat("9002");
    online();
    // The exact text the server is expected to log for this rating. It is counted before and after
    // because earlier tests may have logged it already.
    String verdict = "evaluation of appraiser 9002 by " + user.id + ": 1";
    int before = logCount(verdict);
    try (Appraiser appraiser = new Appraiser("appr-9002-token")) {
      // The three-argument send carries the request for a rating, which makes the chat show a
      // dialog.
      appraiser.send(Integer.parseInt(user.id), "请对本次服务评价", 5);
      Device.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Confirming the dialog sends the rating as an appraisal message.
    dialog.findViewById(R.id.ok).performClick();
    assertEquals("满意", last(chat).message);
    assertTrue(last(chat).isAppr());
    Device.until(last(chat)::isSucess);
    Device.until(() -> logCount(verdict) > before);
  }

  private static int logCount(String text) {
    try {
      // With limit -1, split keeps trailing empty pieces, so n matches give n + 1 pieces even at
      // the log's end. For example, "a X b X" split on "X" gives 3 pieces, a count of 2.
      return Device.serverLog().split(text, -1).length - 1;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  public void anEmptyChatIsGreeted() throws Exception {
    // Clears all stored messages so the chat opens empty and gets a greeting.
    LocalDbUtils.clearAllMessageData();
    IMChatActivity chat = openChat("9001");
    online();
    Device.until(() -> !chat.messages.isEmpty());
    assertTrue(last(chat).isComMsg());
    // The greeting comes from the other side and names the appraiser passed in _NAME.
    assertTrue(last(chat).message, last(chat).message.contains("王师傅"));
  }

  @Test
  public void aPullDownShowsOlderMessages() {
    // A random friend id from 700000 to 799999 keeps these saved messages apart from those of
    // earlier tests.
    String friend = String.valueOf(700000 + new Random().nextInt(100000));
    for (int i = 0; i < 25; i++) {
      LocalDbUtils.saveMessage(new ChatMessageBean("old " + i, friend));
    }
    IMChatActivity chat = openChat(friend);
    // Only the newest 20 of the 25 load, messages 5 to 24, so the first is "old 5".
    assertEquals(20, chat.messages.size());
    assertEquals("old 5", chat.messages.get(0).message);
    // The list must be at its top for a pull-down to load more.
    chat.listView.setSelection(0);
    Device.idle(100);
    drag(chat.pullDownView, 20, chat.pullDownView.getHeight() - 20);
    // The pull loads the five older messages, 0 to 4.
    Device.until(() -> chat.messages.size() == 25);
    assertEquals("old 0", chat.messages.get(0).message);
  }

  @Test
  public void olderMessagesJoinTheListOnTheMainThread() throws Exception {
    String friend = String.valueOf(700000 + new Random().nextInt(100000));
    for (int i = 0; i < 25; i++) {
      LocalDbUtils.saveMessage(new ChatMessageBean("old " + i, friend));
    }
    IMChatActivity chat = openChat(friend);
    // Runs the history load on its own thread and joins it, so its posted work is queued but not
    // yet run on the main thread.
    IMChatHistoryLoadThread load = new IMChatHistoryLoadThread(chat);
    load.start();
    load.join();
    // Until the main thread runs what the load posted, the list view and its adapter agree (a
    // layout between them throws)
    assertEquals(chat.listView.getCount(), chat.adapter.getCount());
    // Running the posted work adds the five older messages to the front.
    Device.idle(100);
    assertEquals(25, chat.messages.size());
    assertEquals("old 0", chat.messages.get(0).message);
  }

  @Test
  public void aMessageFromTheAppraiserShowsInTheOpenChat() throws Exception {
    IMChatActivity chat = openChat("9003");
    online();
    String text = "live " + UUID.randomUUID();
    try (Appraiser appraiser = new Appraiser("appr-9003-token")) {
      appraiser.send(Integer.parseInt(user.id), text);
      // The wait sits inside the try, so the appraiser's connection stays open until the message
      // arrives.
      Device.until(() -> text.equals(last(chat).message));
    }
    assertTrue(last(chat).isComMsg());
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // While the chat is open, an incoming message posts no notification with id 10.
    assertNull(shadowOf(notifications).getNotification(10));
    // After a reply the chat's history row still has the appraiser's phone, to call from there.
    ((EditText) chat.findViewById(R.id.im_edit_text)).setText("ok");
    chat.findViewById(R.id.im_send).performClick();
    ChatUnread row = null;
    for (ChatUnread each : LocalDbUtils.getUnreadList()) {
      // Keeps the last row for friend 9003; row stays null, and the next line throws, if there is
      // none.
      row = "9003".equals(each.friendId) ? each : row;
    }
    assertEquals("ok", row.last_msg);
    // The stored phone is 13900009003, though openChat passes 139-0000-9001 for every id, so it
    // doesn't come from that extra.
    assertEquals("13900009003", row.phone);
  }

  @Test
  public void callsTheAppraiser() {
    IMChatActivity chat = openChat("9001");
    chat.findViewById(R.id.im_tel).performClick();
    Intent dial = Device.nextStarted();
    // ACTION_DIAL opens the dialer with the number filled in; it doesn't place the call.
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:13900009001", dial.getDataString());
  }

  @Test
  public void theAppraiserProfileShowsItsTwoTabsAndPages() throws Exception {
    CarBrandBean model = firstModel();
    // Eleven valuations with appraiser 9001 make the history longer than the first page of 10
    // rows.
    for (int i = 0; i < 11; i++) {
      assertTrue(NetLib.getInstance().getRatePrice(model.id, "2020/5", "1", "3", "9001").isSuccess());
    }
    ApprCenterActivity profile = Device.open(ApprCenterActivity.class, new Intent().putExtra("_FRIEND_ID", "9001"));
    Device.until(() -> "王师傅".equals(((TextView) profile.findViewById(R.id.app_center_name)).getText().toString()));
    PullToRefreshListView history = (PullToRefreshListView) profile.findViewById(R.id.appr_history_list);
    ListView rows = history.getRefreshableView();
    Device.until(() -> items(rows) == 10);
    // Scrolls to the end, at most 20 times, so the upward drag below is a pull-up at the bottom.
    for (int i = 0; i < 20 && rows.canScrollList(1); i++) {
      rows.scrollListBy(rows.getHeight());
      Device.idle(50);
    }
    // Dragging from near the bottom to near the top loads the next page, giving more than 10 rows.
    drag(history, history.getHeight() - 20, 20);
    Device.until(() -> items(rows) > 10);
    // Switches to the car-source tab, whose list loads on its own.
    profile.findViewById(R.id.tab_chat_msg_layout).performClick();
    Device.idle(100);
    ListView sources = ((PullToRefreshListView) profile.findViewById(R.id.appr_carsource_list)).getRefreshableView();
    Device.until(() -> items(sources) > 0);
    // The user has valued cars with this appraiser: the chat button shows and opens the chat.
    assertEquals(View.VISIBLE, profile.findViewById(R.id.appr_chat).getVisibility());
    profile.findViewById(R.id.appr_chat).performClick();
    assertEquals("9001", Device.nextStarted().getStringExtra("_ID"));
  }
}
