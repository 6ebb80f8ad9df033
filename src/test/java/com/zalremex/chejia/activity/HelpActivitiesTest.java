/*
 * Drives the help-buy and help-sell request screens from start to finish under Robolectric, using
 * the shared Device helper to sign in, open activities, advance the looper and read the server
 * log. Each test fills the form through type and pickCity, submits, and waits for the success
 * toast. It then opens the result screen from the next started intent and checks that a request
 * carrying its random name reached the server log. The helpers are static and package-visible.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class HelpActivitiesTest {

  /**
   * The cast is unchecked, so the id must name an EditText. setText replaces earlier text, which
   * is what lets the buy test retry with a new price in the same field.
   */
  static void type(Activity screen, int id, String text) {
    ((EditText) screen.findViewById(id)).setText(text);
  }

  /** The first city of the first province with cities, as the city dialogs offer them. */
  static void pickCity(Activity screen, int rowId) {
    screen.findViewById(rowId).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    // The first pick opens a second dialog, so the latest dialog is looked up again before picking
    // the city.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
  }

  /** The help requests the stand-in keeps are written to its log. */
  static String serverLog() throws Exception {
    return Device.serverLog();
  }

  static String freshName() {
    // nextInt(89999999) yields 0 to 89999998, so names run from n10000000 to n99999998. That is
    // always eight digits, which makes the name distinctive enough to find in a log holding
    // earlier requests.
    return "n" + (10000000 + new Random().nextInt(89999999));
  }

  @Test
  public void helpBuyRefusesAZeroPriceThenSendsTheRequest() throws Exception {
    // Signing in first is what prefills the phone field, which the next assertion checks against
    // Device.PHONE.
    Device.signIn();
    HelpBuyActivity buy = Device.open(HelpBuyActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), HelpBuyActivity.class));
    assertEquals(Device.PHONE, ((TextView) buy.findViewById(R.id.help_buy_phone_text)).getText().toString());
    String name = freshName();
    type(buy, R.id.help_buy_des_text, "a small family car");
    // Every other field is valid, so only the zero price can cause the refusal dialog read below.
    type(buy, R.id.help_buy_price_text, "0");
    type(buy, R.id.help_buy_name_text, name);
    pickCity(buy, R.id.help_buy_city_layout);
    buy.findViewById(R.id.sell_commit).performClick();
    assertEquals("请输入正确的预售价格", CarSourceReleaseActivityTest.dialogText());

    // Only the price changes; the description, name and city keep their values from the refused
    // attempt.
    type(buy, R.id.help_buy_price_text, "8.5");
    buy.findViewById(R.id.sell_commit).performClick();
    // The request is sent asynchronously, so this polls until the success toast appears rather
    // than asserting at once.
    Device.until(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
    HelpResultActivity result = Device.open(HelpResultActivity.class, Device.nextStarted());
    assertEquals("帮买车", ((TextView) result.findViewById(R.id.header_title_text)).getText().toString());
    // Advances the clock 1100 ms so that the buy screen's finish, which is posted with a delay
    // rather than run immediately, has happened before isFinishing is checked.
    Device.idle(1100);
    assertTrue(buy.isFinishing());
    assertTrue(serverLog().contains("'name': '" + name + "'"));
  }

  @Test
  public void helpSellTakesTheCarThenSendsTheRequest() throws Exception {
    Device.signIn();
    HelpSellStartActivity start = Device.open(HelpSellStartActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), HelpSellStartActivity.class));
    start.findViewById(R.id.help_sell_car_layout).performClick();
    // The car picker is not shown; its answer is simulated by returning pickedModel as the result
    // for the intent the row click started.
    Intent picked = MyCarActivityTest.pickedModel();
    shadowOf(start).receiveResult(Device.nextStarted(), Activity.RESULT_OK, picked);
    start.findViewById(R.id.help_sell_next).performClick();

    HelpSellActivity sell = Device.open(HelpSellActivity.class, Device.nextStarted());
    // pickedModel carries the car's full name as the intent action, so the sell screen must show
    // exactly that text.
    assertEquals(picked.getAction(), ((TextView) sell.findViewById(R.id.sell_car_text)).getText().toString());
    String name = freshName();
    pickCity(sell, R.id.help_sell_city_layout);
    MyCarActivityTest.pickDate(sell.findViewById(R.id.help_sell_date_layout));
    type(sell, R.id.help_sell_price_text, "12");
    type(sell, R.id.help_sell_miles_text, "4");
    type(sell, R.id.help_sell_name_text, name);
    type(sell, R.id.help_sell_des_text, "one owner");
    sell.findViewById(R.id.sell_commit).performClick();
    Device.until(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
    HelpResultActivity result = Device.open(HelpResultActivity.class, Device.nextStarted());
    assertEquals("帮卖车", ((TextView) result.findViewById(R.id.header_title_text)).getText().toString());
    assertTrue(serverLog().contains("'name': '" + name + "'"));
  }
}
