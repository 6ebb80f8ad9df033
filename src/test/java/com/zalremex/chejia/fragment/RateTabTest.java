/*
 * Tests the valuation tab on the main screen and the car picker it opens. openRateTab clears the
 * picker's saved state, opens the main screen and keeps the tab's root view in tab. The step
 * helpers pickModel, pickDate, type and valuate all act on that view, so they need openRateTab to
 * have run first. A car pick runs the picker activity on its own and hands its result back through
 * shadowOf(main).receiveResult. tap, texts and clickable find a row by its text through the
 * adapter and click the view that carries the listener.
 */
package com.zalremex.chejia.fragment;

import static com.zalremex.chejia.activity.RateResultTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.CarBrandFilterActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.RateResultStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rate tab (TabRateFragment with RateInputView) and the car picker it opens. */
@RunWith(RobolectricTestRunner.class)
public class RateTabTest {

  /**
   * The main screen opened before each test; picker results are delivered to it.
   */
  private MainTabActivity main;
  /**
   * The rate tab's root view, where every step helper looks up its inputs.
   */
  private View tab;

  @Before
  public void openRateTab() throws Exception {
    Device.servers();
    SelectCarFragment.savedState = null; // a fresh process keeps no picker state
    main = Device.open(MainTabActivity.class, new Intent());
    main.findViewById(R.id.askTabLayout).performClick();
    Device.idle(100);
    // The rate tab's fragment is registered under the tag "history".
    tab = main.getSupportFragmentManager().findFragmentByTag("history").getView();
  }

  @Test
  public void valuesTheCarPickedOnTheTab() throws Exception {
    pickModel("大众", "朗逸", "2015款 1.6L 自动风尚版");
    assertEquals("大众朗逸2015款 1.6L 自动风尚版", text(R.id.rate_input_car_text));

    // The city from the province/city wheels: 广东 (fifth province), then its second city.
    tab.findViewById(R.id.rate_input_city).performClick();
    Device.until(() -> popup() != null && popup().isShowing());
    View wheels = popup().getContentView();
    // Each drag moves its wheel by whole items of 40 dp, so 4 steps from the first province lands
    // on the fifth.
    drag(wheels.findViewById(R.id.rate_province_wheel), 4);
    drag(wheels.findViewById(R.id.rate_city_wheel), 1);
    wheels.findViewById(R.id.rate_city_ok).performClick();
    assertEquals("广东深圳", text(R.id.rate_input_city_text));

    pickDate("2018", "6");
    type("6");
    RateResultActivity screen = valuate();

    // The same inputs sent to the server again: model 1012 as the picker returns it, 2018/6, city
    // 502 and mileage 6. The prices must then match the screen.
    RateResult priced = NetLib.getInstance().getRatePrice("1012", "2018/6", "502", "6").data;
    assertEquals(priced.price + "万", ((TextView) screen.findViewById(R.id.rate_result_price_text)).getText());
    assertEquals(priced.least_price + "~" + priced.max_price + "万",
        ((TextView) screen.findViewById(R.id.rate_result_price_range_text)).getText());
    assertEquals("大众朗逸2015款 1.6L 自动风尚版", ((TextView) screen.findViewById(R.id.rate_result_name)).getText());
    // Saved: the history, the last result for the chat's popup, the city for the next start.
    RateResult shown = (RateResult) screen.getIntent().getSerializableExtra(Constants.typeCar);
    // The newest history row, index 0, is the result just shown.
    assertEquals(shown.id, LocalDbUtils.getRateHistory(0).get(0).id);
    assertEquals(shown.id, RateResultStore.load().id);
    // The picked city's id, 502, is stored for the next start.
    assertEquals(502, DataCache.getLastRateCity().id);
  }

  @Test
  public void unchangedInputReusesTheLastResult() throws Exception {
    pickModel("丰田", "卡罗拉", "2016款 1.6L CVT GL");
    pickDate("2019", "3");
    type("4");
    String first = idOf(valuate());

    // With the same inputs, a second press opens the result screen again with the same id.
    tab.findViewById(R.id.tab_rate_start_rate).performClick();
    assertEquals(first, idOf(launch(RateResultActivity.class, Device.nextStarted())));

    type("5");
    tab.findViewById(R.id.tab_rate_start_rate).performClick();
    // After the mileage changes, nothing starts at once: a new valuation has to come back first,
    // and resultScreen waits for it.
    assertNull(Device.nextStarted());
    assertNotEquals(first, idOf(resultScreen()));
  }

  @Test
  public void leavingWhileValuingStopsTheLoadingAnimation() throws Exception {
    pickModel("丰田", "卡罗拉", "2016款 1.6L CVT GL");
    pickDate("2019", "3");
    type("4");
    tab.findViewById(R.id.tab_rate_start_rate).performClick();
    // The main screen finishes while the valuation is still under way.
    main.finish();
    // Task by task: a looping animation would keep an idling looper busy for good.
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // A 20-second wall-clock limit stops the wait from hanging if no result ever comes.
    long end = System.currentTimeMillis() + 20000;
    while (Device.nextStarted() == null) { // until the valuation has come back
      assertTrue("timed out", System.currentTimeMillis() < end);
      looper.runOneTask();
    }
    // At most 1000 tasks are run, so a never-ending animation fails the assertion below rather
    // than looping forever.
    for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
      looper.runOneTask();
    }
    assertTrue(looper.isIdle()); // no animation frame is due any more
  }

  @Test
  public void missingInputIsRefusedWithTheAppsMessage() throws Exception {
    // Each required input is refused in turn with its own message, and a mileage of "0" is refused
    // like an empty one.
    refused("请选择车型信息");
    pickModel("本田", "思域", "2015款 1.8L 手动舒适版");
    refused("请选择上牌时间");
    pickDate("2017", "1");
    refused("请输入正确的行驶里程");
    type("0");
    refused("请输入正确的行驶里程");
  }

  @Test
  public void pickerNarrowsModelsByDisplacementAndGearboxAndReturnsTheChosenOne() throws Exception {
    tab.findViewById(R.id.rate_input_car).performClick();
    Intent asked = Device.nextStarted();
    CarBrandFilterActivity picker = launch(CarBrandFilterActivity.class, asked);
    SelectCarFragment car = picker(picker);
    // Hot brands from /ucenter/hot_brand, four a page, kept for the next start.
    Device.until(() -> car.hotBrands != null);
    ViewPager hot = (ViewPager) picker.findViewById(R.id.header_viewpager);
    Device.idle(100);
    // (n + 3) / 4 rounds up to whole pages of four. For example, 10 hot brands give 13 / 4 = 3
    // pages.
    assertEquals((car.hotBrands.size() + 3) / 4, hot.getAdapter().getCount());
    assertEquals(car.hotBrands.size(), DataCache.getHotBrands().size());
    // Clicks the first brand on the first hot-brand page.
    clickable(((ViewGroup) hot.getChildAt(0)).getChildAt(0)).performClick();
    assertEquals(View.VISIBLE, car.seriesPanel.getVisibility());
    assertEquals(car.hotBrands.get(0).id, car.curBrand.id);

    tap(car.seriesListView, "朗逸");
    // The series has 4 models. Displacement 1.6 leaves 3 and automatic leaves 1; the assertions
    // below show that manual leaves 2 and unchecks automatic.
    assertEquals(4, rows(car.modelListView));
    tap((AbsListView) picker.findViewById(R.id.select_car_pailiang), "1.6");
    assertEquals(3, rows(car.modelListView));
    CheckBox auto = (CheckBox) picker.findViewById(R.id.select_car_auto);
    assertEquals(View.VISIBLE, auto.getVisibility());
    auto.performClick();
    assertEquals(1, rows(car.modelListView));
    // Straight from automatic to manual, then back.
    CheckBox hand = (CheckBox) picker.findViewById(R.id.select_car_handle);
    hand.performClick();
    assertEquals(2, rows(car.modelListView));
    assertFalse(auto.isChecked());
    auto.performClick();
    assertEquals(1, rows(car.modelListView));
    tap(car.modelListView, "2015款 1.6L 自动风尚版");

    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    Intent back = shadowOf(picker).getResultIntent();
    // The picker returns the chosen CarBrandBean under Constants.typeCar, with id "1012" and the
    // full car name as the intent's action.
    assertEquals("1012", ((CarBrandBean) back.getSerializableExtra(Constants.typeCar)).id);
    assertEquals("大众朗逸2015款 1.6L 自动风尚版", back.getAction());

    // Opened again, the picker stands where it was left: the filtered models of that series.
    SelectCarFragment again = picker(Device.open(CarBrandFilterActivity.class, new Intent()));
    assertEquals(View.VISIBLE, again.modelPanel.getVisibility());
    assertEquals(1, rows(again.modelListView));
  }

  // --- the steps a user takes ---

  private void pickModel(String brand, String series, String model) {
    tab.findViewById(R.id.rate_input_car).performClick();
    Intent asked = Device.nextStarted();
    CarBrandFilterActivity picker = launch(CarBrandFilterActivity.class, asked);
    SelectCarFragment car = picker(picker);
    tap(car.brandListView, brand);
    tap(car.seriesListView, series);
    tap(car.modelListView, model);
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // Hands the picker's result to the main screen under the intent that started the picker, as
    // the system would.
    shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
  }

  private void pickDate(String year, String month) {
    tab.findViewById(R.id.rate_input_date).performClick();
    pickItem(year);
    pickItem(month);
  }

  private static void pickItem(String item) {
    // Only the newest dialog is searched, so pickDate's month pick relies on the year click having
    // opened the month dialog. The test fails if no item's text matches exactly.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    CharSequence[] items = shadowOf(dialog).getItems();
    for (int i = 0; i < items.length; i++) {
      if (items[i].toString().equals(item)) {
        shadowOf(dialog).clickOnItem(i);
        Device.idle(10);
        return;
      }
    }
    fail("no " + item + " to pick");
  }

  private void type(String miles) {
    ((EditText) tab.findViewById(R.id.rate_input_miles)).setText(miles);
  }

  private RateResultActivity valuate() {
    tab.findViewById(R.id.tab_rate_start_rate).performClick();
    return resultScreen();
  }

  /**
   * Waits for the next started intent and builds the result screen from it.
   */
  private static RateResultActivity resultScreen() {
    Intent[] started = new Intent[1];
    Device.until(() -> (started[0] = Device.nextStarted()) != null);
    return launch(RateResultActivity.class, started[0]);
  }

  private void refused(String message) {
    // Clearing toasts first keeps a toast from an earlier step from satisfying the check.
    ShadowToast.reset();
    tab.findViewById(R.id.tab_rate_start_rate).performClick();
    assertEquals(message, ShadowToast.getTextOfLatestToast());
    Device.idle(100);
    // A refused press must start no screen.
    assertNull(Device.nextStarted());
  }

  private String text(int id) {
    return ((TextView) tab.findViewById(id)).getText().toString();
  }

  private static String idOf(RateResultActivity screen) {
    return ((RateResult) screen.getIntent().getSerializableExtra(Constants.typeCar)).id;
  }

  private static PopupWindow popup() {
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  /** Drags a wheel up by whole items, as a finger does. */
  private static void drag(View wheel, int items) {
    // One item is 40 dp, scaled by density. For example, at density 1 and 4 items the finger moves
    // from y 100 to y -60.
    float step = 40 * wheel.getResources().getDisplayMetrics().density * items;
    long t = SystemClock.uptimeMillis();
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 - step, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 - step, 0));
  }

  private static SelectCarFragment picker(CarBrandFilterActivity picker) {
    return (SelectCarFragment) picker.getSupportFragmentManager().findFragmentByTag("SELECT_CAR");
  }

  /** The rows (not section headers) a list shows. */
  private static int rows(AbsListView list) {
    // Only items of view type 0 count as rows; other types are the list's section headers.
    int rows = 0;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      rows += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
    }
    return rows;
  }

  /** Taps the row that shows the text, where its listener sits (the adapter binds a fresh row). */
  public static void tap(AbsListView list, String text) {
    Adapter adapter = list.getAdapter();
    // For a ListView, the loop starts at its header count to step past the header items. Each row
    // is built fresh by getView, and the click goes to its first view with a listener.
    for (int i = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0; i < adapter.getCount(); i++) {
      View row = adapter.getView(i, null, list);
      // Matching uses contains, so the first row whose texts include the string wins: "1.6" would
      // also match a row reading "1.6L".
      if (texts(row).contains(text)) {
        clickable(row).performClick();
        Device.idle(300);
        return;
      }
    }
    fail("no row " + text);
  }

  private static String texts(View view) {
    // Joins the view's own text, if it is a TextView, with the texts of all its descendants,
    // separated by spaces.
    StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      all.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
    }
    return all.toString();
  }

  private static View clickable(View view) {
    // Searches depth-first and stops descending at a view that has its own listener. It returns
    // the first view with a listener, or null if there is none.
    for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = clickable(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return view.hasOnClickListeners() ? view : null;
  }
}
