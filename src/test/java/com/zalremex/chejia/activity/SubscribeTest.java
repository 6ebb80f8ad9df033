/*
 * Tests the subscription screens, each time as a newly registered user with no subscriptions. The
 * net field creates subscriptions directly and reads them back, so the test can check what the
 * screens did. started drains started intents up to a wanted screen. openList waits for an
 * expected row count. row maps an item index to its child view. pickModel and submitPrice drive
 * the car picker and the price popup. The tests cover login gating, adding, editing, the
 * two-subscription cap with swipe delete, paged matches, and a push that bumps a match count.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.receiver.bean.ClassHolder;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

/** Subscriptions through their screens, each test as a freshly registered user. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

  /**
   * Calls are made between UserSession.saveUser switches, and the tests expect each call to act
   * for whichever user was saved at that moment.
   */
  private final NetLib net = NetLib.getInstance();

  @Before
  public void setUp() throws Exception {
    Device.servers();
    // A fresh user starts with an empty list, which openList(0) in the add test depends on.
    UserSession.saveUser(Device.register());
  }

  /** The first model of the first series of a brand in the car DB (read after the brands, as the picker does). */
  private static CarBrandBean firstModel(String brandId) {
    // The brand list is read first and its result dropped, matching the picker's order. Both
    // lookups take index 0, so the brand needs at least one series with at least one model.
    LocalDbUtils.getAllCarBrands();
    return LocalDbUtils.getCarModels(LocalDbUtils.getCarSeriesByBrand(brandId).get(0).id).get(0);
  }

  private SubscribleBean subscribe(String carId, String max) throws Exception {
    // A failed reply fails the test and shows the server's head message.
    BaseGsonBean<SubscribleBean> reply = net.addSub(carId, max, null, null);
    assertTrue(reply.head.msg, reply.isSuccess());
    return reply.data;
  }

  private static Intent started(Class<?> cls) {
    Intent intent = Device.nextStarted();
    // Intents started before the wanted one are drained and discarded, so later checks never see
    // them. If the queue runs dry, intent becomes null and the assertion fails.
    while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
      intent = Device.nextStarted();
    }
    assertNotNull(cls.getSimpleName() + " not started", intent);
    return intent;
  }

  private static SubscribeListActivity openList(int rows) {
    SubscribeListActivity list = Device.open(SubscribeListActivity.class, new Intent());
    View noData = list.findViewById(R.id.no_data_layout);
    // For zero rows, the empty layout must become visible; otherwise the adapter must reach
    // exactly that count. The idle afterwards lets queued layout run before rows are read.
    Device.until(() -> rows == 0 ? noData.getVisibility() == View.VISIBLE : list.adapter.getCount() == rows);
    Device.idle(100);
    return list;
  }

  private static View row(ListView list, int index) {
    Device.idle(50);
    // getChildAt counts only visible children, so the header count is added and the first visible
    // position subtracted. For example, index 0 with one header and the list at the top gives
    // child 1. The result is null when the row is off screen.
    return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** The first view in the tree that takes clicks. */
  private static View clickable(View view) {
    // Checks for a listener rather than isClickable, so only views that really handle clicks
    // count. The search is depth first, in child order.
    if (view.hasOnClickListeners()) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = clickable(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Taps the first brand, series and model rows of the car picker the intent opens; returns its result. */
  private static Intent pickModel(Intent pickerIntent) {
    CarBrandFilterActivity picker = Device.open(CarBrandFilterActivity.class, pickerIntent);
    for (int list : new int[] {R.id.car_brand_pinnedlist, R.id.car_brand_pinnedlist2, R.id.car_brand_pinnedlist3}) {
      Device.idle(500);
      ListView view = picker.findViewById(list);
      View tap = null;
      // Rows are scanned from just after the headers until one has a click listener. If none has
      // one, tap stays null and performClick throws.
      for (int i = view.getHeaderViewsCount(); tap == null && i < view.getCount(); i++) {
        tap = clickable(row(view, i - view.getHeaderViewsCount()));
      }
      tap.performClick();
    }
    // The tap in the third list must finish the picker with RESULT_OK. Its result intent is what
    // the add screen is given.
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    return shadowOf(picker).getResultIntent();
  }

  /** Opens the price popup, sets the top price and submits; returns the result the screen finished with. */
  private static Intent submitPrice(SubscribeAddActivity add, int max) {
    add.findViewById(R.id.filter_price_layout).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    ((SeekBar) popup.getContentView().findViewById(R.id.range)).setProgress(max);
    popup.getContentView().findViewById(R.id.complete).performClick();
    Device.until(add::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    return shadowOf(add).getResultIntent();
  }

  @Test
  public void sideMenuOpensTheListAfterLoginAndItShowsWhatTheServerHolds() throws Exception {
    UserInfo me = UserSession.getUser();
    SubscribleBean held = subscribe(firstModel("1").id, "15");
    // Signing out first makes the side-menu entry start LoginActivity instead of the list.
    UserSession.saveUser(null);
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    main.findViewById(R.id.slide_recommend).performClick();
    Intent login = started(LoginActivity.class);
    assertNull(Device.nextStarted());

    UserSession.saveUser(me);
    // The user is restored before the login result is delivered by hand. That result must make the
    // main screen go on to the list.
    shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
    started(SubscribeListActivity.class);
    SubscribeListActivity list = openList(1);
    View row = row(list.findViewById(R.id.subscribe_list), 0);
    assertEquals(held.name, text(row, R.id.sub_list_name));
    assertEquals("预算:15万", text(row, R.id.sub_list_budget));
    assertEquals(View.GONE, list.findViewById(R.id.no_data_layout).getVisibility());
    // Back closes it. Opened by a push through the splash ("TYPE") while signed out, it tells that
    // loading failed, refuses adding, and back goes to the main screen.
    list.onBackPressed();
    assertNull(Device.nextStarted());
    UserSession.saveUser(null);
    Intent pushed = new Intent().putExtra("TYPE", new ClassHolder(SubscribeListActivity.class));
    SubscribeListActivity refused = Device.open(SubscribeListActivity.class, pushed);
    Device.until(() -> refused.findViewById(R.id.load_faild).getVisibility() == View.VISIBLE);
    assertFalse(refused.findViewById(R.id.no_data_add).isEnabled());
    refused.onBackPressed();
    started(MainTabActivity.class);
  }

  @Test
  public void addOneWithPickedModelPriceAndLocatedCity() throws Exception {
    SubscribeListActivity list = openList(0);
    assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_layout).getVisibility());
    list.findViewById(R.id.no_data_add).performClick();
    Intent addIntent = started(SubscribeAddActivity.class);

    SubscribeAddActivity add = Device.open(SubscribeAddActivity.class, addIntent);
    Device.idle(200);
    // The city parameter must be the city DB's id for the located city.
    assertEquals(String.valueOf(LocalDbUtils.getCityByCode("北京市").id), add.cityIdParam);
    // The price waits for a model.
    add.findViewById(R.id.filter_price_layout).performClick();
    assertEquals("请先选择车型", ShadowToast.getTextOfLatestToast());
    // No popup has appeared yet in this test, so a null latest popup shows the tap opened none.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

    add.findViewById(R.id.filter_car_layout).performClick();
    Intent picked = pickModel(started(CarBrandFilterActivity.class));
    // The picker result is delivered by hand; its action string is the model label the add screen
    // must show.
    shadowOf(add).receiveResult(new Intent(add, CarBrandFilterActivity.class), Activity.RESULT_OK, picked);
    assertEquals(picked.getAction(), text(add.getWindow().getDecorView(), R.id.filter_car));
    Intent result = submitPrice(add, 30);

    // Handing the add screen's result to the list makes it reload, which the wait for one row
    // observes.
    shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, result);
    Device.until(() -> list.adapter.getCount() == 1);
    View row = row(list.findViewById(R.id.subscribe_list), 0);
    // The server spaces the parts of the name that the picker's label runs together.
    assertEquals(picked.getAction().replace(" ", ""), text(row, R.id.sub_list_name).replace(" ", ""));
    assertEquals("预算:30万", text(row, R.id.sub_list_budget));
  }

  @Test
  public void editOneFromItsMatches() throws Exception {
    SubscribleBean held = subscribe(firstModel("1").id, "0");
    SubscribeListActivity list = openList(1);
    row(list.findViewById(R.id.subscribe_list), 0).findViewById(R.id.swipe_front).performClick();
    Intent detailIntent = started(SubscribeDetailActivity.class);
    SubscribeDetailActivity detail = Device.open(SubscribeDetailActivity.class, detailIntent);
    assertEquals("预算:不限", text(detail.getWindow().getDecorView(), R.id.sub_item_budget));

    // filter is called directly with a null view, standing in for its click. It must start the add
    // screen already filled with the subscription's model.
    detail.filter(null);
    Intent editIntent = started(SubscribeAddActivity.class);
    SubscribeAddActivity edit = Device.open(SubscribeAddActivity.class, editIntent);
    assertEquals(held.name, text(edit.getWindow().getDecorView(), R.id.filter_car));
    Intent result = submitPrice(edit, 20);
    shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, result);
    Device.idle(100);
    assertEquals("预算:20万", text(detail.getWindow().getDecorView(), R.id.sub_item_budget));
    // The edited subscription's pages are new ones, shown in place of the old.
    assertNotNull(((SubscribeDetailActivity.SubscribePagerAdapter) detail.pager.getAdapter()).getItem(0).getView());

    detail.onBackPressed();
    assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    // The detail screen's OK result, given with no data, makes the list reload until the edited
    // price shows.
    shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, null);
    Device.until(() -> ((SubscribleBean) list.adapter.getItem(0)).price == 20);
    ArrayList<SubscribleBean> onServer = net.getSubList().data;
    // The server still holds one subscription with the same id, so the edit updated it rather than
    // adding another.
    assertEquals(1, onServer.size());
    assertEquals(held.id, onServer.get(0).id);
    assertEquals("预算:20万", text(row(list.findViewById(R.id.subscribe_list), 0), R.id.sub_list_budget));
  }

  @Test
  public void addingIsRefusedAtTwoUntilOneIsSwipedAway() throws Exception {
    SubscribleBean older = subscribe(firstModel("1").id, "0");
    subscribe(firstModel("2").id, "0");
    SubscribeListActivity list = openList(2);
    assertFalse(list.findViewById(R.id.no_data_add).isEnabled());

    ListView listView = list.findViewById(R.id.subscribe_list);
    View row = row(listView, 0);
    // The swipe runs across the row's vertical middle, leftward from 90% to 20% of the list width,
    // with events spaced 20 ms apart. A negative translation on the front view shows the row was
    // swiped open.
    float y = row.getTop() + row.getHeight() / 2f;
    int w = listView.getWidth();
    long t = SystemClock.uptimeMillis();
    for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, .9f}, {MotionEvent.ACTION_MOVE, .8f},
        {MotionEvent.ACTION_MOVE, .2f}, {MotionEvent.ACTION_UP, .2f}}) {
      listView.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) step[0], step[1] * w, y, 0));
    }
    Device.idle(300);
    assertTrue(row.findViewById(R.id.swipe_front).getTranslationX() < 0);
    row.findViewById(R.id.sub_list_delete).performClick();

    Device.until(() -> list.adapter.getCount() == 1);
    // The one that remains is the older subscription, so the swiped first row held the newer one.
    assertEquals(older.id, ((SubscribleBean) list.adapter.getItem(0)).id);
    assertEquals(1, net.getSubList().data.size());
    assertTrue(list.findViewById(R.id.no_data_add).isEnabled());
  }

  @Test
  public void matchesLoadOnBothPagesInPagesAndARowOpensTheSource() throws Exception {
    UserInfo subscriber = UserSession.getUser();
    String beijing = String.valueOf(LocalDbUtils.getCityByCode("北京市").id);
    // Another member offers eleven cars of brand 1, which an appraiser in Beijing also sells.
    UserSession.saveUser(Device.register());
    for (int i = 0; i < 11; i++) {
      // Eleven cars is one more than a page of ten, so a second page exists to load.
      assertTrue(net.addMyCar(firstModel("1").id, beijing, "2019/6", "3", null).isSuccess());
    }
    UserSession.saveUser(subscriber);
    SubscribleBean held = subscribe("1", "0");

    SubscribeListActivity list = openList(1);
    row(list.findViewById(R.id.subscribe_list), 0).findViewById(R.id.swipe_front).performClick();
    SubscribeDetailActivity detail = Device.open(SubscribeDetailActivity.class, started(SubscribeDetailActivity.class));
    assertEquals(held.name, text(detail.getWindow().getDecorView(), R.id.sub_item_name));
    PullToRefreshListView[] pages = new PullToRefreshListView[2];
    for (int page = 0; page < 2; page++) {
      ((RadioButton) detail.findViewById(page == 0 ? R.id.sub_detail_chekleft : R.id.sub_detail_chekright)).setChecked(true);
      Device.idle(400);
      pages[page] = ((SubscribeDetailActivity.SubscribePagerAdapter) detail.pager.getAdapter()).getItem(page)
          .getView().findViewById(R.id.sub_source_list);
      ListView rows = (ListView) pages[page].getRefreshableView();
      Device.until(() -> rows.getCount() > 2);
    }
    assertEquals(1, detail.pager.getCurrentItem());

    // Ten a page: pulling up at the end appends the next.
    ListView members = (ListView) pages[1].getRefreshableView();
    // Twelve positions for a ten-item page means the first and last positions are not items.
    assertEquals(12, members.getCount());
    assertEquals(PullToRefreshBase.Mode.BOTH, pages[1].getMode());
    // Selecting position 10 scrolls to the end, so the upward drag pulls from the bottom, which
    // Mode.BOTH permits.
    members.setSelection(10);
    Device.idle(50);
    int h = pages[1].getHeight();
    long t = SystemClock.uptimeMillis();
    for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, .9f}, {MotionEvent.ACTION_MOVE, .8f},
        {MotionEvent.ACTION_MOVE, .1f}, {MotionEvent.ACTION_UP, .1f}}) {
      pages[1].dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) step[0], 100, step[1] * h, 0));
    }
    Device.until(() -> members.getCount() > 12);
    HashSet<String> ids = new HashSet<String>();
    // The non-item first and last positions are skipped. Every id must be new, so the appended
    // page repeats nothing from the first.
    for (int i = 1; i < members.getCount() - 1; i++) {
      assertTrue(ids.add(((SubCarSourceBean) members.getItemAtPosition(i)).id));
    }

    members.setSelection(0);
    View first = row(members, 0);
    // Position 1 is the first item, because position 0 is not an item.
    members.performItemClick(first, 1, 0);
    Intent info = started(CarSourceInfoActivity.class);
    SubCarSourceBean source = (SubCarSourceBean) info.getSerializableExtra("_EXTRA");
    assertEquals(text(first, R.id.sub_source_name), source.name);
    CarSourceInfoActivity page = Device.open(CarSourceInfoActivity.class, info);
    Device.idle(200);
    assertEquals(source.url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
  }

  @Test
  public void newMatchPushSetsTheDotAndTheOpenListReloads() throws Exception {
    UserInfo subscriber = UserSession.getUser();
    String model = firstModel("3").id;
    SubscribleBean held = subscribe(model, "0");
    SubscribeListActivity list = openList(1);
    // The count before the push is kept so the reload can be checked for exactly one more match.
    int before = ((SubscribleBean) list.adapter.getItem(0)).is_count;

    UserSession.saveUser(Device.register());
    assertTrue(net.addMyCar(model, String.valueOf(LocalDbUtils.getCityByCode("北京市").id), "2019/6", "3", null).isSuccess());
    UserSession.saveUser(subscriber);
    Application app = RuntimeEnvironment.getApplication();
    // The broadcast is limited to the app's package and carries the subscription id as JSON in the
    // JPush extra.
    app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
        .putExtra(JPushInterface.EXTRA_EXTRA, "{\"sub_id\":\"" + held.id + "\"}"));
    Device.until(() -> ((SubscribleBean) list.adapter.getItem(0)).is_count == before + 1);
    assertTrue(AppPreferences.currentInstance().hasSubNew());
    View row = row(list.findViewById(R.id.subscribe_list), 0);
    assertEquals(View.VISIBLE, row.findViewById(R.id.sub_list_new).getVisibility());
    // Opening the only subscription with news clears its count and the dot.
    row.findViewById(R.id.swipe_front).performClick();
    started(SubscribeDetailActivity.class);
    // Only the click happened; the detail screen is never opened here, yet the flag must already
    // be cleared.
    assertFalse(AppPreferences.currentInstance().hasSubNew());
    assertEquals(View.GONE, row(list.findViewById(R.id.subscribe_list), 0).findViewById(R.id.sub_list_new).getVisibility());
  }
}
