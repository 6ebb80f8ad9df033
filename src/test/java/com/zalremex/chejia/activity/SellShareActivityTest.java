/*
 * Runs the sell-share flow end to end under Robolectric. A signed-in user gets a rate for a picked
 * model from NetLib, opens RateResultActivity with it and taps through to SellShareActivity, whose
 * shown price must equal the rate. The test then steps the price, attaches a picture and shares
 * twice. First it shares through the Weibo popup: the link in that popup's text is fetched with
 * page to check the car's page has the stepped price and the picture. Then it shares through the
 * WXEntryActivity callback, which must show a success toast.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SellShareActivityTest {

  /**
   * Returns whatever the TextSwitcher's current child holds, so it is read only for the price set
   * when the screen opens.
   */
  static String shownPrice(SellShareActivity share) {
    TextSwitcher price = (TextSwitcher) share.findViewById(R.id.share_price_text);
    return ((TextView) price.getCurrentView()).getText().toString();
  }

  /**
   * Fetches the URL and decodes the whole body as UTF-8; try-with-resources closes the stream even
   * if the read throws.
   */
  static String page(String url) throws Exception {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void aCarIsSharedForSaleAtTheNudgedPriceWithItsPicture() throws Exception {
    Device.signIn();
    CarBrandBean model = (CarBrandBean) MyCarActivityTest.pickedModel().getSerializableExtra(Constants.typeCar);
    RateResult rate = NetLib.getInstance().getRatePrice(model.id, "2020/1",
        LocalDbUtils.getCityByCode("北京").id + "", "3").data;
    RateResultActivity result = Device.open(RateResultActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), RateResultActivity.class).putExtra(Constants.typeCar, rate));
    result.findViewById(R.id.rate_result_sell).performClick();
    SellShareActivity share = Device.open(SellShareActivity.class, Device.nextStarted());
    assertEquals(String.valueOf(rate.price), shownPrice(share));

    share.findViewById(R.id.share_1000_btn_add).performClick();
    share.findViewById(R.id.share_1000_btn_add).performClick();
    share.findViewById(R.id.share_1000_jian).performClick();
    Device.idle(1000);
    // Robolectric's TextSwitcher shows another child than the one set, so the price is read where
    // it goes: the car's page.
    String nudged = String.valueOf(Math.round((rate.price + 0.1f) * 100) / 100.0f);
    AddPictureLayout pictures = CarSourceReleaseActivityTest.addPicture(share, R.id.share_add_img);
    String picture = pictures.getFirstImg();

    // Weibo signs in, then offers the text with the link to the car's page.
    share.findViewById(R.id.share_sina).performClick();
    Device.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    PopupWindow weibo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    Device.until(weibo::isShowing);
    String text = ((EditText) weibo.getContentView().findViewById(R.id.sina_edit)).getText().toString();
    // The link is taken as everything after the last space, so it must be the last word of the
    // offered text.
    String link = text.substring(text.lastIndexOf(' ') + 1);
    String car = page(link);
    assertTrue(car, car.contains("售价: " + nudged + "万"));
    assertTrue(car, car.contains(picture));
    weibo.getContentView().findViewById(R.id.ok).performClick();

    share.findViewById(R.id.share_weixin).performClick();
    Intent[] answer = new Intent[1];
    // A one-element array lets the lambda keep the intent it polled, since a lambda can capture
    // only effectively final locals.
    Device.until(() -> (answer[0] = Device.nextStarted()) != null);
    Device.open(WXEntryActivity.class, answer[0]);
    assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
  }
}
