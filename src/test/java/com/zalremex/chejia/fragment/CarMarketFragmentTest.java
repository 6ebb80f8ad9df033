/*
 * Tests the market tab as reached from the main screen. The first test posts a sell ad with a
 * picture, which must go through login and a WeChat share before it appears in the buy list and
 * opens in the gallery. The second test loads both lists and then narrows them by a keyword
 * search. openMarket finds the fragment and waits for both child lists, shown reads each row's des
 * so the assertions compare by description, and fresh adds random digits so rows from earlier runs
 * on the same servers do not match.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.CarSourceReleaseActivity;
import com.zalremex.chejia.activity.CarSourceReleaseActivityTest;
import com.zalremex.chejia.activity.ChooseBuySellActivity;
import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.TouchGalleryActivity;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.GalleryViewPager;
import com.zalremex.chejia.view.GridImgView;
import com.zalremex.chejia.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CarMarketFragmentTest {

  /**
   * Appends eight digits: 10000000 plus nextInt(89999999) gives 10000000 to 99999998. For example,
   * "139" plus such a number is an eleven-digit phone-like string.
   */
  static String fresh(String prefix) {
    return prefix + (10000000 + new Random().nextInt(89999999));
  }

  /** The market tab as the main screen opens it. */
  static CarMarketFragment openMarket() {
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    main.findViewById(R.id.moreTabLayout).performClick();
    Device.idle(100);
    // The market fragment is looked up under the tag "throttle". Its buy and sell child fragments
    // and their lists appear only after the tab click has been processed, which is why the wait
    // below is needed.
    CarMarketFragment market = (CarMarketFragment) main.getSupportFragmentManager().findFragmentByTag("throttle");
    Device.until(() -> market.buyFragment != null && market.buyFragment.listView != null
        && market.sellFragment.listView != null);
    return market;
  }

  /**
   * Both market.buyFragment and market.sellFragment are passed here, so this one reader serves
   * both lists.
   */
  static List<String> shown(CarMarketBuyFragment list) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.adapter.getCount(); i++) {
      texts.add(((CarSourceBean) list.adapter.getItem(i)).des);
    }
    return texts;
  }

  @Test
  public void aSellPostWithAPictureNeedsLoginThenShowsInTheMarket() throws Exception {
    // With no user signed in, committing the post must first send the user to the login screen.
    UserSession.clearUser();
    Device.servers();
    CarMarketFragment market = openMarket();
    market.getView().findViewById(R.id.market_release).performClick();
    ChooseBuySellActivity choose = Device.open(ChooseBuySellActivity.class, Device.nextStarted());
    Device.idle(600);
    choose.findViewById(R.id.sell_btn).performClick();
    CarSourceReleaseActivity post = Device.open(CarSourceReleaseActivity.class, Device.nextStarted());
    String des = fresh("car for sale ");
    ((EditText) post.findViewById(R.id.car_release_des)).setText(des);
    String picture = CarSourceReleaseActivityTest.addPicture(post, R.id.car_release_grid).getFirstImg();
    EditText phone = (EditText) post.findViewById(R.id.car_release_phone_text);
    phone.setText(fresh("139"));

    post.findViewById(R.id.commit).performClick();
    Intent login = Device.nextStarted();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    // The login screen receives the phone number typed in the post as its "_EXTRA" extra.
    assertEquals(phone.getText().toString(), login.getStringExtra("_EXTRA"));
    Device.signIn();
    // Delivering RESULT_OK after signing in plays the login screen's return. The post then
    // replaces the typed number with the signed-in phone.
    shadowOf(post).receiveResult(login, Activity.RESULT_OK, new Intent());
    assertEquals(Device.PHONE, phone.getText().toString());

    // Shared to WeChat on the way out: its answer ends the post.
    post.findViewById(R.id.car_release_weixin_layout).performClick();
    // This second commit happens while signed in, so it goes on to the share.
    post.findViewById(R.id.commit).performClick();
    // A one-element array lets the lambda keep the intent it read; the wait repeats until
    // nextStarted returns one.
    Intent[] answer = new Intent[1];
    Device.until(() -> (answer[0] = Device.nextStarted()) != null);
    Device.open(WXEntryActivity.class, answer[0]);
    // The share toast shows first; the release toast replaces it only once the post screen is
    // finishing.
    assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    Device.until(post::isFinishing);
    assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
    // The sell post appears in buyFragment's list, the list buyers browse.
    Device.until(() -> shown(market.buyFragment).contains(des));
    CarSourceBean row = (CarSourceBean) market.buyFragment.adapter.getItem(shown(market.buyFragment).indexOf(des));
    assertEquals(Device.PHONE, row.pn);
    assertEquals(1, row.car_imgs.size());

    // Its picture opens in the gallery, which offers no delete for a post of the market.
    ListView list = market.buyFragment.listView.getRefreshableView();
    // The refreshable list puts one header child before the rows, so adapter row n is child n + 1
    // while the list is at its top.
    Device.until(() -> list.getChildCount() > 1);
    GridImgView grid = (GridImgView) list.getChildAt(1 + shown(market.buyFragment).indexOf(des))
        .findViewById(R.id.my_car_source_item_grid);
    grid.getChildAt(0).performClick();
    TouchGalleryActivity gallery = Device.open(TouchGalleryActivity.class, Device.nextStarted());
    assertEquals(1, ((GalleryViewPager) gallery.findViewById(R.id.gallery_viewer)).getAdapter().getCount());
    assertEquals(View.GONE, gallery.findViewById(R.id.delete).getVisibility());
    // Only the file names are compared: the posted row keeps the local picture's name.
    assertTrue(picture.endsWith(new java.io.File(row.car_imgs.get(0)).getName()));
  }

  @Test
  public void marketListsLoadAndKeywordSearchFiltersThem() throws Exception {
    Device.signIn();
    String word = fresh("kw");
    // The fifth argument picks the list: "1" rows show under buyFragment and "0" rows under
    // sellFragment, as the assertions below check.
    NetLib.getInstance().releaseCarNews("sale " + word, "", "北京", "13900000001", "1", "1");
    NetLib.getInstance().releaseCarNews("want " + word, "", "北京", "13900000001", "0", "1");
    NetLib.getInstance().releaseCarNews("other sale", "", "北京", "13900000001", "1", "1");

    CarMarketFragment market = openMarket();
    // Waiting for rows of both kinds shows that both lists have loaded before the search.
    Device.until(() -> shown(market.buyFragment).contains("other sale")
        && shown(market.sellFragment).contains("want " + word));
    assertTrue(shown(market.buyFragment).contains("sale " + word));
    assertTrue(!shown(market.buyFragment).contains("want " + word));

    EditText search = (EditText) market.getView().findViewById(R.id.market_search);
    search.requestFocus();
    // Robolectric keeps the activity's focus apart from the window's.
    shadowOf(market.getActivity()).setCurrentFocus(search);
    search.setText(word);
    // Sends the keyboard's search action, which starts the keyword search.
    search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    // "other sale" lacks the keyword, so after the search each list keeps only its one matching
    // row.
    Device.until(() -> shown(market.buyFragment).size() == 1 && shown(market.sellFragment).size() == 1);
    assertEquals("sale " + word, shown(market.buyFragment).get(0));
    assertEquals("want " + word, shown(market.sellFragment).get(0));
  }
}
