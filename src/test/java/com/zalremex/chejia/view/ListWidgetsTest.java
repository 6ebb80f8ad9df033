/*
 * Exercises the app's list widgets on real screens: the car list's swipe rows, pull to refresh and
 * load more, the city side bar and the city wheels. drag sends seven touch events through the
 * activity's window from one point of a view to another, then lets 300 ms pass; tap is a drag that
 * does not move. userWithCars registers and saves a user and adds cars through NetLib, so
 * MyCarActivity loads them from the server. rows counts only the adapter's own rows, while list
 * positions and children are offset by the header.
 */
package com.zalremex.chejia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.AddMyCarActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.MyCarActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.activity.SelectCityActivity;
import com.zalremex.chejia.adapter.CityListAdapter.CityListItem;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.MyCars;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

  /** A finger from one point to another of a view (its own coordinates), through the activity's window. */
  static void drag(Activity activity, View view, float fromX, float fromY, float toX, float toY) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    long start = SystemClock.uptimeMillis();
    for (int i = 0; i <= 6; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      // f runs 0, 0.2 … 1 and stays 1 for the UP, so the finger lifts at the end point.
      float f = Math.min(i, 5) / 5f;
      MotionEvent event = MotionEvent.obtain(start, start + i * 20, action,
          at[0] + fromX + (toX - fromX) * f, at[1] + fromY + (toY - fromY) * f, 0);
      activity.dispatchTouchEvent(event);
      event.recycle();
    }
    Device.idle(300);
  }

  static void tap(Activity activity, View view, float x, float y) {
    drag(activity, view, x, y, x, y);
  }

  /** A new user, signed up with the code the SMS stand-in logs, with cars of the given count. */
  private static UserInfo userWithCars(int count) throws Exception {
    UserInfo user = Device.register();
    UserSession.saveUser(user);
    for (int i = 0; i < count; i++) {
      // The month cycles 1 to 12, so any count gives a valid date; the eleventh car (i=10) gets
      // "2018/11".
      assertTrue(NetLib.getInstance().addMyCar("1011", "101", "2018/" + (i % 12 + 1), "3", "").isSuccess());
    }
    return user;
  }

  private static SwipeListView list(Activity screen) {
    return (SwipeListView) screen.findViewById(android.R.id.list);
  }

  /** The adapter's own rows, without the list's header and footers. */
  private static int rows(Activity screen) {
    // With headers or footers added, getAdapter returns the wrapping adapter, so the count is
    // taken from the wrapped one.
    return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount();
  }

  private static View front(ListView list, int row) {
    // Children count from the first visible one, headers first, so row 0 comes after the header
    // views; this holds while the list is at its top.
    return list.getChildAt(row + list.getHeaderViewsCount()).findViewById(R.id.swipe_front);
  }

  @Test
  public void aSwipeOpensARowAndATapOnItsDeleteReachesTheListener() throws Exception {
    userWithCars(2);
    MyCarActivity screen = Device.open(MyCarActivity.class, new Intent());
    Device.until(() -> rows(screen) == 2);
    Device.idle(100);
    // Position 2 is the second car, after the header at 0 and the first car at 1; once the first
    // car is deleted, the second moves to 1.
    MyCars second = (MyCars) list(screen).getItemAtPosition(2);
    // The front is found by its id, and its parent is the whole row that takes the drag.
    View row = (View) front(list(screen), 0).getParent();
    float y = row.getHeight() / 2f;

    drag(screen, row, row.getWidth() - 10, y, 10, y);
    // An open row's front slides left by more than a fifth of the row's width.
    assertTrue(front(list(screen), 0).getTranslationX() < -row.getWidth() / 5f);
    // On an open row, the right end shows the delete action rather than the front.
    tap(screen, row, row.getWidth() - 10, y);
    Device.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(1, rows(screen));
    assertEquals(second.id, ((MyCars) list(screen).getItemAtPosition(1)).id);
    // Asks the server too, so the delete is checked beyond the screen.
    BaseList<MyCars> left = NetLib.getInstance().getMyCars("0").data;
    assertEquals(1, left.list.size());
  }

  @Test
  public void swipeRowsOpenOneAtATimeAndATapOnAClosedRowOpensItsCar() throws Exception {
    userWithCars(2);
    MyCarActivity screen = Device.open(MyCarActivity.class, new Intent());
    Device.until(() -> rows(screen) == 2);
    Device.idle(100);
    SwipeListView list = list(screen);
    MyCars car = (MyCars) list.getItemAtPosition(2);
    View first = (View) front(list, 0).getParent();
    View second = (View) front(list, 1).getParent();
    float y = first.getHeight() / 2f;

    drag(screen, first, first.getWidth() - 10, y, 10, y);
    drag(screen, second, second.getWidth() - 10, y, 10, y);
    // Opening the second row closes the first, within half a pixel.
    assertEquals(0f, front(list, 0).getTranslationX(), 0.5f);
    assertTrue(front(list, 1).getTranslationX() < 0);
    // A tap on the open row's front closes it and opens nothing.
    tap(screen, second, 20, y);
    assertEquals(0f, front(list, 1).getTranslationX(), 0.5f);
    // The tap that closes a row starts no activity.
    assertNull(Device.nextStarted());
    // A tap on a closed row opens that car's valuation.
    tap(screen, second, 20, y);
    Intent opened = Device.nextStarted();
    assertEquals(RateResultActivity.class.getName(), opened.getComponent().getClassName());
    // The valuation screen receives a RateResult whose id is the car's aid.
    assertEquals(car.aid, ((RateResult) opened.getSerializableExtra(Constants.typeCar)).id);
  }

  @Test
  public void aPullUpAtTheEndLoadsTheNextPage() throws Exception {
    userWithCars(11);
    MyCarActivity screen = Device.open(MyCarActivity.class, new Intent());
    // The first page shows ten of the eleven cars; the eleventh needs the pull up.
    Device.until(() -> rows(screen) == 10);
    View pull = screen.findViewById(R.id.my_car_list);
    // Selecting past the last row scrolls the list to its end, so the pull up starts at the
    // bottom.
    list(screen).setSelection(rows(screen) + 1);
    Device.idle(100);
    drag(screen, pull, 100, pull.getHeight() - 20, 100, 20);
    Device.until(() -> rows(screen) == 11);
  }

  @Test
  public void aPullDownAtTheTopReloadsTheMarketList() throws Exception {
    Device.signIn();
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    main.findViewById(R.id.moreTabLayout).performClick();
    Device.idle(500);
    View pull = main.findViewById(R.id.car_market_list);
    ListView list = (ListView) pull.findViewById(android.R.id.list);
    // The first load has come back (the seeded posts are listed), so the pull is not taken while
    // it still runs.
    Device.until(() -> list.getAdapter() != null && list.getCount() > 2);
    String des = "pull test " + System.nanoTime();
    // A post with a unique description, made after the first load, so only a reload can list it.
    assertTrue(NetLib.getInstance().releaseCarNews(des, "", "", "13900000000", "1", "").isSuccess());
    drag(main, pull, 100, 20, 100, pull.getHeight() - 20);
    // Position 1 is the first post after the header; the new post is expected there.
    Device.until(() -> list.getCount() > 2 && des.equals(((CarSourceBean) list.getItemAtPosition(1)).des));
  }

  @Test
  public void aLetterTouchOnTheSideBarScrollsTheListToItsSection() {
    SelectCityActivity screen = Device.open(SelectCityActivity.class, new Intent());
    Device.idle(100);
    View bar = screen.findViewById(R.id.car_city_sidebar);
    // The bar splits its height evenly among LETTERS. For a 520 px bar with 26 letters, each is 20
    // px, so H (index 8) is tapped at 20*8+10 = 170.
    float letter = bar.getHeight() / (float) SideBar.LETTERS.length;
    int h = 8;
    assertEquals("H", SideBar.LETTERS[h]);
    tap(screen, bar, bar.getWidth() / 2f, letter * h + letter / 2);
    ListView cities = (ListView) screen.findViewById(R.id.car_city_pinnedlist);
    CityListItem first = (CityListItem) cities.getItemAtPosition(cities.getFirstVisiblePosition());
    // The list now starts at the type-1 item with text H, the start of that section.
    assertEquals(1, first.type);
    assertEquals("H", first.text);
  }

  @Test
  public void theWheelsReportTheChosenCity() {
    AddMyCarActivity screen = Device.open(AddMyCarActivity.class, new Intent());
    screen.findViewById(R.id.rate_input_city).performClick();
    Device.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    Device.idle(100);
    View root = popup.getContentView();
    ArrayList<CityBean> provinces = LocalDbUtils.getProvinces();
    View provinceWheel = root.findViewById(R.id.rate_province_wheel);
    View cityWheel = root.findViewById(R.id.rate_city_wheel);
    // The wheel shows five items, so one item's height is a fifth of its height.
    float item = provinceWheel.getHeight() / 5f;
    // Four items up on the provinces, then one on the cities.
    wheelDrag(provinceWheel, -4 * item);
    wheelDrag(cityWheel, -item);
    root.findViewById(R.id.rate_city_ok).performClick();
    CityBean city = LocalDbUtils.getCitiesByParentId(provinces.get(4).id).get(1);
    assertEquals(LocalDbUtils.getFullCityName(city.id),
        ((TextView) screen.findViewById(R.id.rate_input_city_text)).getText().toString());
  }

  private static void wheelDrag(View wheel, float dy) {
    long start = SystemClock.uptimeMillis();
    float y = wheel.getHeight() / 2f;
    for (int i = 0; i <= 6; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      // Unlike drag, these events go to the wheel itself, in its own coordinates, at x=10 from its
      // vertical middle, and no time passes afterwards.
      MotionEvent event = MotionEvent.obtain(start, start + i * 20, action, 10, y + dy * Math.min(i, 5) / 5f, 0);
      wheel.dispatchTouchEvent(event);
      event.recycle();
    }
  }
}
