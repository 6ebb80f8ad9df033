/*
 * Exercises the valuation history screen with valuations made through NetLib. The tests cover
 * paging by pulling up at the list's end, opening a result with a tap, and deleting with a swipe
 * from the screen, the server and the local database. They also open the detailed report from the
 * second tab and check the lists when signed out. page finds a tab's fragment by its type, ids
 * reads the adapter's ids, row maps an adapter position to its shown child, and drag makes a
 * finger gesture.
 */
package com.zalremex.chejia.fragment;

import static com.zalremex.chejia.activity.RateResultTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.RateDetailResultActivity;
import com.zalremex.chejia.activity.RateHistoryActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Rate history (RateHistoryActivity, two TabRateHistoryFragment pages). */
@RunWith(RobolectricTestRunner.class)
public class RateHistoryTest {

  @Test
  public void historyPagesDeletesBySwipeAndOpensTheResult() throws Exception {
    Device.signIn();
    List<String> mine = new ArrayList<>(); // newest first, as the list shows them
    // Eleven valuations are added at index 0, so mine ends newest first. A page holds ten, so
    // mine.get(10), the oldest, arrives only with the second page.
    for (int i = 1; i <= 11; i++) {
      mine.add(0, NetLib.getInstance().getRatePrice("1012", "2018/6", "101", "" + i).data.id);
    }
    RateHistoryActivity history = Device.open(RateHistoryActivity.class, new Intent());
    TabRateHistoryFragment quick = page(history, 0);
    Device.until(() -> quick.historyAdapter.getCount() > 0);
    assertEquals(mine.subList(0, 10), ids(quick));

    // Pulled up at the end, the next page follows.
    quick.swipeListView.setSelection(quick.historyAdapter.getCount());
    Device.idle(100);
    drag(quick.getView().findViewById(R.id.rate_history_list), 0, -300);
    Device.until(() -> quick.historyAdapter.getCount() > 10);
    assertEquals(mine.get(10), ids(quick).get(10));

    // A tap opens the result; a swipe shows delete, which removes the row here and on the server.
    quick.swipeListView.setSelection(0);
    Device.idle(100);
    row(quick, 1).findViewById(R.id.swipe_front).performClick();
    RateResultActivity result = launch(RateResultActivity.class, Device.nextStarted());
    assertEquals(mine.get(1), ((RateResult) result.getIntent().getSerializableExtra(Constants.typeCar)).id);
    // mine.get(1) is the valuation made with i = 10, so the line shows 10万公里. Its date 2018/6
    // shows as 2018年6月, and city code 101 shows as 北京.
    assertEquals("上牌时间:2018年6月\n10万公里|北京", ((TextView) result.findViewById(R.id.rate_result_date_miles)).getText().toString());

    // With dy 0 the gesture starts 40 pixels below the list's top and moves 250 pixels left across
    // the top shown row.
    drag(quick.swipeListView, -250, 0);
    row(quick, 0).findViewById(R.id.action_del).performClick();
    Device.until(() -> !ids(quick).contains(mine.get(0)));
    assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    List<String> left = new ArrayList<>();
    // The deleted id must be gone from the server's history as well as from the list.
    for (RateResult rate : NetLib.getInstance().getRateHistory("0", "0").data.list) {
      left.add(rate.id);
    }
    assertFalse(left.contains(mine.get(0)));
    // The local history database must no longer hold it either.
    for (RateResult rate : LocalDbUtils.getRateHistory(0)) {
      assertFalse(rate.id.equals(mine.get(0)));
    }
  }

  @Test
  public void detailedRatingsTabOpensTheReport() throws Exception {
    Device.signIn();
    String rateId = NetLib.getInstance().getRatePrice("2012", "2019/1", "101", "3").data.id;
    // detailRate returns the report URL the detailed row must load.
    String url = NetLib.getInstance().detailRate(rateId, "2019-01-01", "2020-01-01", "", "101").data.url;
    RateHistoryActivity history = Device.open(RateHistoryActivity.class, new Intent());
    ViewGroup tabs = (ViewGroup) history.findViewById(R.id.sub_detail_check);
    // Tapping the second tab moves the pager to page 1.
    tabs.getChildAt(1).performClick();
    assertEquals(1, ((ViewPager) history.findViewById(R.id.pager)).getCurrentItem());
    TabRateHistoryFragment detailed = page(history, 1);
    Device.until(() -> detailed.historyAdapter.getCount() > 0);
    Device.idle(100);
    row(detailed, 0).findViewById(R.id.swipe_front).performClick();
    RateDetailResultActivity report = launch(RateDetailResultActivity.class, Device.nextStarted());
    assertEquals(url, shadowOf((WebView) report.findViewById(R.id.rate_detail_result_web)).getLastLoadedUrl());
  }

  @Test
  public void signedOutTheListsFallBackToTheDeviceAndQuickOnesStayOffTheDetailedTab() throws Exception {
    Device.signIn();
    NetLib.getInstance().getRatePrice("3021", "2017/5", "101", "8");
    List<String> kept = new ArrayList<>(); // rows an earlier valuation on the device left keep their place
    for (RateResult rate : LocalDbUtils.getRateHistory(0)) {
      kept.add(rate.id);
    }
    TabRateHistoryFragment seen = page(Device.open(RateHistoryActivity.class, new Intent()), 0);
    Device.until(() -> seen.historyAdapter.getCount() > 0); // the first page is kept on the device

    // Signed out, the same screen must show the quick rows kept on the device and fail the
    // detailed tab.
    UserSession.clearUser();
    RateHistoryActivity history = Device.open(RateHistoryActivity.class, new Intent());
    TabRateHistoryFragment quick = page(history, 0), detailed = page(history, 1);
    Device.until(() -> quick.historyAdapter.getCount() > 0 && detailed.loadFailedView.getVisibility() == View.VISIBLE);
    List<String> cached = ids(seen), shown = ids(quick);
    // Only rows the signed-in first page added are kept in cached. After retainAll, shown holds
    // just those rows in their shown order. For example, if kept is [a] and seen shows [b, a, c],
    // then cached is [b, c], and a signed-out list [x, b, c] leaves shown as [b, c], which passes.
    cached.removeAll(kept);
    shown.retainAll(cached);
    assertEquals(cached, shown);
    // Quick valuations stay off the detailed tab.
    assertEquals(0, detailed.historyAdapter.getCount());
  }

  /**
   * Every fragment of the screen is cast to TabRateHistoryFragment, and the one whose type equals
   * the index is returned: 0 for quick, 1 for detailed. When none matches, the test fails with an
   * AssertionError.
   */
  private static TabRateHistoryFragment page(RateHistoryActivity history, int index) {
    for (Object fragment : history.getSupportFragmentManager().getFragments()) {
      if (((TabRateHistoryFragment) fragment).type == index) {
        return (TabRateHistoryFragment) fragment;
      }
    }
    throw new AssertionError("no page " + index);
  }

  private static List<String> ids(TabRateHistoryFragment page) {
    List<String> ids = new ArrayList<>();
    for (int i = 0; i < page.historyAdapter.getCount(); i++) {
      ids.add(((RateResult) page.historyAdapter.getItem(i)).id);
    }
    return ids;
  }

  /** The shown row of an adapter position (the list's header comes first). */
  private static View row(TabRateHistoryFragment page, int position) {
    // The first visible position counts header views too. For example, with one header and the
    // list at its top, adapter position 0 is child 1.
    return page.swipeListView.getChildAt(position + page.swipeListView.getHeaderViewsCount() - page.swipeListView.getFirstVisiblePosition());
  }

  /** A finger drags across the view from a point near its middle top. */
  private static void drag(View view, float dx, float dy) {
    // The finger starts at 80% of the width. An upward drag starts 20 pixels above the bottom so
    // it has room to move; any other drag starts 40 pixels below the top.
    float x = view.getWidth() * 0.8f, y = dy < 0 ? view.getHeight() - 20 : 40;
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Four moves 20 ms apart each add a quarter of the distance. For example, dy -300 moves 75
    // pixels a step.
    for (int step = 1; step <= 4; step++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    Device.idle(300);
  }
}
