/*
 * Exercises the my-cars list: adding a car through AddMyCarActivity, listing it again, editing it
 * and swiping it away, plus editing a record whose area is not numeric. pickedModel and pickDate
 * are also used by the help tests. saveCar opens the add screen from the intent the caller
 * started, submits it, waits for it to finish, and hands its result back to the caller as the
 * system would.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.MyCars;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.view.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest {

  /** The picker's answer for the first model of the first series of the first brand. */
  static Intent pickedModel() {
    // Reads the local car database: the first brand, then its first series, then that series'
    // first model. If any list is empty, get(0) throws.
    CarBrandBean brand = LocalDbUtils.getAllCarBrands().get(0);
    CarBrandBean model = LocalDbUtils.getCarModels(LocalDbUtils.getCarSeriesByBrand(brand.id).get(0).id).get(0);
    // The full name travels as the intent action and the model bean as a Serializable extra under
    // Constants.typeCar.
    return new Intent(LocalDbUtils.getCarFullName(model.id)).putExtra(Constants.typeCar, (java.io.Serializable) model);
  }

  /** Picks the latest year and its first month in the date dialogs. */
  static void pickDate(View dateRow) {
    dateRow.performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    // The year pick opens the month dialog, so the latest dialog is looked up again.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
  }

  /**
   * With pick false, as for an edit, the existing car and date are kept; the miles are always
   * overwritten.
   */
  static MyCars saveCar(Intent started, Activity caller, String miles, boolean pick) {
    AddMyCarActivity add = Device.open(AddMyCarActivity.class, started);
    if (pick) {
      add.findViewById(R.id.rate_input_car).performClick();
      shadowOf(add).receiveResult(Device.nextStarted(), Activity.RESULT_OK, pickedModel());
      // The picked model's answer is handled asynchronously, so this waits until the city row has
      // text before choosing the date.
      Device.until(() -> ((TextView) add.findViewById(R.id.rate_input_city_text)).length() > 0);
      pickDate(add.findViewById(R.id.rate_input_date));
    }
    ((EditText) add.findViewById(R.id.rate_input_miles)).setText(miles);
    add.findViewById(R.id.tab_rate_start_rate).performClick();
    Device.until(add::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    shadowOf(caller).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
    // The saved car comes back as a MyCars under the extra "b".
    return (MyCars) shadowOf(add).getResultIntent().getSerializableExtra("b");
  }

  static void swipeLeft(View list, View row) {
    long t = SystemClock.uptimeMillis();
    // The touch starts 10 px inside the row's right edge at its vertical centre and moves 60 px
    // left per step. UP lands 300 px left of the start, and the events go to the list so its swipe
    // handling sees them.
    float y = row.getTop() + row.getHeight() / 2f;
    float x = row.getWidth() - 10;
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 5; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
    Device.idle(300);
  }

  @Test
  public void myCarsAreListedAddedEditedAndSwipedAway() throws Exception {
    Device.signIn();
    MyCarActivity cars = Device.open(MyCarActivity.class, new Intent());
    // A new user may have no cars, so either the empty marker or a first item ends the wait.
    Device.until(() -> cars.findViewById(R.id.no_data).getVisibility() == View.VISIBLE || cars.carAdapter.getCount() > 0);
    int before = cars.carAdapter.getCount();

    cars.findViewById(R.id.my_car_add).performClick();
    MyCars added = saveCar(Device.nextStarted(), cars, "3.5", true);
    assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    assertEquals(before + 1, cars.carAdapter.getCount());
    // The newly added car is listed first.
    assertEquals(added.id, ((MyCars) cars.carAdapter.getItem(0)).id);
    assertTrue(added.price > 0);

    // Listed from the server when the screen opens again.
    MyCarActivity again = Device.open(MyCarActivity.class, new Intent());
    Device.until(() -> again.carAdapter.getCount() > 0);
    assertEquals(added.id, ((MyCars) again.carAdapter.getItem(0)).id);

    SwipeListView list = cars.swipeListView;
    Device.idle(100);
    // Child 1 holds the row of item 0; the id check on the edit intent confirms it is the added
    // car.
    list.getChildAt(1).findViewById(R.id.my_car_item_editlayout).performClick();
    Intent edit = Device.nextStarted();
    assertEquals(added.id, ((MyCars) edit.getSerializableExtra("_EXTRA")).id);
    MyCars edited = saveCar(edit, cars, "6", false);
    assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    assertEquals(added.id, edited.id);
    assertEquals("6", ((MyCars) cars.carAdapter.getItem(0)).km);

    Device.idle(100);
    View row = list.getChildAt(1);
    swipeLeft(list, row);
    // A negative translation means the front layer slid left, exposing the delete action.
    assertTrue(row.findViewById(R.id.swipe_front).getTranslationX() < 0);
    row.findViewById(R.id.action_del).performClick();
    Device.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(before, cars.carAdapter.getCount());
    // Afterwards, no remaining item may carry the deleted car's id.
    for (int i = 0; i < before; i++) {
      assertFalse(added.id.equals(((MyCars) cars.carAdapter.getItem(i)).id));
    }
  }

  static PopupWindow wheels() {
    // Returns the most recent popup window, which here is the city wheel picker.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  @Test
  public void aCarWithNoNumericAreaIsEditedOnceACityIsPicked() throws Exception {
    Device.signIn();
    MyCarActivity cars = Device.open(MyCarActivity.class, new Intent());
    cars.findViewById(R.id.my_car_add).performClick();
    MyCars car = saveCar(Device.nextStarted(), cars, "3.5", true);
    // A record whose area is not a number, its name as the picker shows it: only the city differs.
    car.area_id = "";
    car.name = pickedModel().getAction();
    AddMyCarActivity edit = Device.open(AddMyCarActivity.class, new Intent().putExtra("_EXTRA", car));
    edit.findViewById(R.id.rate_input_city).performClick();
    Device.until(() -> wheels() != null && wheels().isShowing());
    // The OK button is pressed repeatedly until the popup hides, because a single press may not
    // close it while the wheels are still loading.
    Device.until(() -> {
      wheels().getContentView().findViewById(R.id.rate_city_ok).performClick();
      return !wheels().isShowing();
    });
    edit.findViewById(R.id.tab_rate_start_rate).performClick();
    Device.until(edit::isFinishing);
    assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
  }
}
