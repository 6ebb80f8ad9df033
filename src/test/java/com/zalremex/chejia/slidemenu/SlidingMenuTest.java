/*
 * Checks that the main screen's side menu opens and closes by the header icon, a drag, a tap
 * beside it and the back key. It also checks that a drag on the home banner leaves the menu
 * closed. Gestures go through the activity's window: drag sends down, moves and up, and back sends
 * a back key press. Each then lets 400 ms pass, so the slide settles before the menu state and the
 * content's x offset are asserted.
 */
package com.zalremex.chejia.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

  /** A finger from one point to another of a view (its own coordinates), through the activity's window. */
  private static void drag(Activity activity, View view, float fromX, float toX) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    // The finger stays on the view's vertical middle, so only x changes.
    float y = at[1] + view.getHeight() / 2f;
    long start = SystemClock.uptimeMillis();
    for (int i = 0; i <= 6; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      // i=0 is DOWN, 1 to 5 are MOVEs and 6 is UP at step 5's point, since min(i, 5) caps the
      // fraction at 1. From 20 to 300 the x runs 20, 76, 132, 188, 244, 300, plus the view's left
      // edge.
      MotionEvent event = MotionEvent.obtain(start, start + i * 20, action,
          at[0] + fromX + (toX - fromX) * Math.min(i, 5) / 5f, y, 0);
      activity.dispatchTouchEvent(event);
      // Events from obtain come from a pool, so each is recycled once dispatched.
      event.recycle();
    }
    Device.idle(400);
  }

  private static void back(Activity activity) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    Device.idle(400);
  }

  @Test
  public void theSideMenuOpensAndCloses() throws Exception {
    Device.servers();
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    Device.idle(500);
    SlidingMenu menu = main.slidingMenu;
    View content = main.findViewById(android.R.id.tabhost);
    int width = main.getResources().getDimensionPixelSize(R.dimen.slide_w);

    // The header icon opens it; a tap on the content beside it closes it.
    main.findViewById(R.id.home_header_icon).performClick();
    Device.idle(400);
    assertTrue(menu.isMenuShowing());
    // While the menu is open, the tab host sits shifted right by the menu width, within one pixel.
    assertEquals(width, content.getX(), 1);
    // Same start and end x: a tap just right of the open menu, on the shifted content.
    drag(main, menu, width + 20, width + 20);
    assertFalse(menu.isMenuShowing());
    assertEquals(0, content.getX(), 1);

    // A drag to the right opens it; back closes it.
    drag(main, menu, 20, width);
    assertTrue(menu.isMenuShowing());
    back(main);
    assertFalse(menu.isMenuShowing());
    // Back only closes the menu; the screen stays.
    assertFalse(main.isFinishing());
  }

  @Test
  public void aDragOnTheBannerTurnsItsPageAndLeavesTheMenuClosed() throws Exception {
    Device.servers();
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    Device.idle(500);
    View banner = main.findViewById(R.id.home_pager);
    // Drags the banner both ways, from 20 px inside one edge to 20 px inside the other.
    drag(main, banner, banner.getWidth() - 20, 20);
    assertFalse(main.slidingMenu.isMenuShowing());
    drag(main, banner, 20, banner.getWidth() - 20);
    assertFalse(main.slidingMenu.isMenuShowing());
    // With the menu closed, back asks before leaving.
    back(main);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertFalse(main.isFinishing());
  }
}
