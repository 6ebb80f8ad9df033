/*
 * Tests the valuation result screen, the screens it leads to, and the province picker. Each test
 * signs out first and then fetches a real valuation from NetLib.getRatePrice. Screens are opened
 * through launch, which carries the Intent through a Parcel so extras must survive serialization
 * as on a real start. Each follow-on screen is opened the same way from the intent the previous
 * screen started.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.RateResultStore;
import com.zalremex.chejia.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** The valuation's result screen and what it leads to; the province picker. */
@RunWith(RobolectricTestRunner.class)
public class RateResultTest {

  @Before
  public void signedOut() throws Exception {
    Device.servers();
    UserSession.clearUser();
  }

  @Test
  public void resultShowsPriceRangeAndTheConditionsPrice() throws Exception {
    RateResultActivity screen = result(valuation());
    RateResult rate = screen.result;
    // The price and its least~max range are shown with the 万 unit.
    assertEquals(rate.price + "万", text(screen, R.id.rate_result_price_text));
    assertEquals(rate.least_price + "~" + rate.max_price + "万", text(screen, R.id.rate_result_price_range_text));
    // The valuation was requested with date "2018/6" and miles "6", which appear as 2018年6月 and
    // 6万公里.
    assertEquals("上牌时间:2018年6月\n6万公里|北京", text(screen, R.id.rate_result_date_miles));
    RadioGroup condition = (RadioGroup) screen.findViewById(R.id.rate_result_radio);
    // r2 is checked by default; r1 shows the poor price and r3 the better price.
    assertEquals(R.id.r2, condition.getCheckedRadioButtonId());
    screen.findViewById(R.id.r1).performClick();
    assertEquals(rate.poor + "万", text(screen, R.id.rate_result_price_text));
    screen.findViewById(R.id.r3).performClick();
    assertEquals(rate.better + "万", text(screen, R.id.rate_result_price_text));

    // More: the buy/sell/appraiser chooser slides its panels in, and out on back.
    screen.findViewById(R.id.rate_result_more).performClick();
    ChooseBuySellActivity chooser = launch(ChooseBuySellActivity.class, Device.nextStarted());
    // Idling 1000 ms lets the panels' slide-in, and later slide-out, animations finish.
    Device.idle(1000);
    assertEquals(View.VISIBLE, chooser.apprView.getVisibility());
    chooser.onBackPressed();
    Device.idle(1000);
    assertTrue(chooser.isFinishing());
    // The appraiser keeps the result and opens the chat tab.
    screen.findViewById(R.id.rate_result_more).performClick();
    chooser = launch(ChooseBuySellActivity.class, Device.nextStarted());
    chooser.findViewById(R.id.appr_btn).performClick();
    Intent chat = Device.nextStarted();
    assertEquals(MainTabActivity.class.getName(), chat.getComponent().getClassName());
    // The chat tab is requested with _TYPE 291, and the result is saved in RateResultStore for the
    // appraiser.
    assertEquals(291, chat.getIntExtra("_TYPE", 0));
    assertEquals(rate.id, RateResultStore.load().id);

    // A preview (an appraiser's history) offers none of the actions.
    RateResultActivity preview = result(new Intent().putExtra(Constants.typeCar, valuation()).putExtra("_TYPE", 1));
    assertEquals(View.GONE, preview.findViewById(R.id.rate_result_more).getVisibility());
    assertEquals(View.GONE, preview.findViewById(R.id.result_detail_rate).getVisibility());
  }

  @Test
  public void detailedRatingStepsThroughTheDamagesToTheReport() throws Exception {
    // When signed in, the detail button leads to the rating steps; when signed out, as in the
    // reserve test, it leads to the reserve form.
    Device.signIn();
    RateResultActivity screen = result(valuation());
    screen.findViewById(R.id.result_detail_rate).performClick();
    RateDetailStepsActivity steps = launch(RateDetailStepsActivity.class, Device.nextStarted());
    Device.idle(100);
    // There are four damage pages; items are ticked on pages 0 and 2. onNext is called three
    // times, with the flipper on child 0 each time, and switches to child 1 after the last page.
    assertEquals(4, steps.damages.size());
    String[] ticked = {tickFirst(steps, 0), tickFirst(steps, 2)};
    for (int page = 1; page < 4; page++) {
      assertEquals(0, steps.flipper.getDisplayedChild());
      steps.onNext(null);
      Device.idle(500);
    }
    assertEquals(1, steps.flipper.getDisplayedChild());
    steps.onSubmit(null);

    // A one-element array lets the lambda store the intent it polled.
    Intent[] started = new Intent[1];
    Device.until(() -> (started[0] = Device.nextStarted()) != null);
    RateDetailResultActivity report = launch(RateDetailResultActivity.class, started[0]);
    assertEquals(screen.result.car, text(report, R.id.header_title_text));
    // The report page is fetched from the WebView's last URL and must list both ticked damage
    // names joined by 、.
    String url = shadowOf((WebView) report.findViewById(R.id.rate_detail_result_web)).getLastLoadedUrl();
    String page;
    try (InputStream in = new URL(url).openStream()) {
      page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    assertTrue(page, page.contains("车损: " + ticked[0] + "、" + ticked[1]));

    steps.findViewById(R.id.rate_detail_schetch).performClick();
    RateDetailSchetch sketch = launch(RateDetailSchetch.class, Device.nextStarted());
    sketch.cancel(null);
    assertTrue(sketch.isFinishing());
  }

  @Test
  public void reserveRefusesMissingContactThenSendsTheRequest() throws Exception {
    RateResultActivity screen = result(valuation()); // valued signed out: an appraiser's rating
    screen.findViewById(R.id.result_detail_rate).performClick();
    ReserveDetailRateActivity reserve = launch(ReserveDetailRateActivity.class, Device.nextStarted());
    // Checks run in order: empty name, then empty phone, then the ten-digit phone 1390000123
    // refused as malformed.
    refused(reserve, "", "", "请输入您的姓名");
    refused(reserve, "张三", "", "请输入您的手机号!");
    refused(reserve, "张三", "1390000123", "请输入正确的手机号!");

    reserved(reserve, R.id.sell_wrapper, "sell request");
    screen.findViewById(R.id.result_detail_rate).performClick();
    reserved(launch(ReserveDetailRateActivity.class, Device.nextStarted()), R.id.buy_wrapper, "buy request");
  }

  /** Reserves with a fresh phone; the stand-in logs the request under its kind. */
  private static void reserved(ReserveDetailRateActivity reserve, int choice, String kind) throws Exception {
    // nextInt(90000000) gives 0 to 89999999, so the suffix spans 10000000 to 99999999 and the
    // phone always has 11 digits.
    String phone = "139" + (10000000 + new Random().nextInt(90000000));
    reserve.findViewById(choice).performClick();
    ((EditText) reserve.findViewById(R.id.name)).setText("张三");
    ((EditText) reserve.findViewById(R.id.phone)).setText(phone);
    reserve.findViewById(R.id.reserve).performClick();
    Intent[] started = new Intent[1];
    Device.until(() -> (started[0] = Device.nextStarted()) != null);
    launch(ReserveRateSuccessActivity.class, started[0]);
    assertTrue(reserve.isFinishing());
    // The matching log line must carry the request kind followed by ": " and the fresh phone
    // number.
    assertTrue(Device.serverLog().lines()
        .anyMatch(line -> line.contains(kind + ": ") && line.contains("'pn': '" + phone + "'")));
  }

  @Test
  public void cityPickerReturnsTheLocatedOrTappedProvince() throws Exception {
    SelectCityActivity picker = Device.open(SelectCityActivity.class, new Intent());
    // Waits for the location lookup before reading the current city.
    Device.until(() -> picker.located);
    assertEquals("北京", text(picker, R.id.new_car_current_city));
    picker.findViewById(R.id.new_car_city_position_selected).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // The located province comes back with code 1, while tapping 广东 gives code 5.
    assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("SELECTED_PROVINCE_CODE", -1));

    SelectCityActivity again = Device.open(SelectCityActivity.class, new Intent());
    com.zalremex.chejia.fragment.RateTabTest.tap(again.cityList, "广东");
    assertEquals(5, shadowOf(again).getResultIntent().getIntExtra("SELECTED_PROVINCE_CODE", -1));
    assertTrue(again.isFinishing());
  }

  /** Starts the activity the app asked for, as the system would: the Intent crosses a Parcel. */
  public static <T extends Activity> T launch(Class<T> cls, Intent sent) {
    assertNotNull("nothing started", sent);
    assertEquals(cls.getName(), sent.getComponent().getClassName());
    // The Intent is written, the read position is rewound to 0, and a copy is rebuilt, so only
    // parcelable content reaches the activity; the parcel is recycled once it is read.
    Parcel parcel = Parcel.obtain();
    sent.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Intent received = Intent.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    return Device.open(cls, received);
  }

  private static RateResult valuation() throws Exception {
    return NetLib.getInstance().getRatePrice("1012", "2018/6", "101", "6").data;
  }

  private static RateResultActivity result(RateResult rate) {
    return result(new Intent().putExtra(Constants.typeCar, rate));
  }

  private static RateResultActivity result(Intent intent) {
    // Setting the class name lets launch's component check pass for intents built here.
    return launch(RateResultActivity.class, intent.setClassName("com.zalremex.chejia", RateResultActivity.class.getName()));
  }

  /** Ticks the first damage level on a step's page; gives its name. */
  private static String tickFirst(RateDetailStepsActivity steps, int page) {
    // Fragments are indexed by page; the first row of that page's step list provides its first
    // level checkbox.
    ViewGroup row = (ViewGroup) ((ViewGroup) steps.getSupportFragmentManager().getFragments().get(page)
        .getView().findViewById(R.id.rate_step_list)).getChildAt(0);
    CheckBox level = (CheckBox) ((ViewGroup) row.findViewById(R.id.rate_step_levels)).getChildAt(0);
    level.performClick();
    return level.getText().toString();
  }

  /**
   * Sets both fields and submits, expects the given toast, and then requires that no screen was
   * started.
   */
  private static void refused(ReserveDetailRateActivity reserve, String name, String phone, String message) {
    ((EditText) reserve.findViewById(R.id.name)).setText(name);
    ((EditText) reserve.findViewById(R.id.phone)).setText(phone);
    reserve.findViewById(R.id.reserve).performClick();
    assertEquals(message, ShadowToast.getTextOfLatestToast());
    Device.idle(100);
    assertNull(Device.nextStarted());
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
