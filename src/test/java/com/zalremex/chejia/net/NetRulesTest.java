/*
 * Checks the shared behaviour NetLib requests depend on: how RequestParams adds common keys and a
 * signature, how HTTP failures and bad bodies surface, how an expired token is reported and how
 * car-source pages advance. setUp runs Device.servers() and clears both the saved user and the
 * stored credentials, so each test begins with no token of any kind. The signature test rebuilds
 * the signed text from the sent list itself, so it checks the scheme rather than a fixed digest.
 */
package com.zalremex.chejia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.MyCarSourceList;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.UserSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The rules the HTTP jobs rest on: common keys, failures, parsing, expired tokens, mended keys. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

  private final NetLib net = NetLib.getInstance();

  @Before
  public void setUp() throws Exception {
    Device.servers();
    UserSession.saveUser(null);
    UserSession.clearCredentials();
  }

  /**
   * Returns the value of the first pair with that name, or null when none matches; a pair present
   * with a null value also yields null.
   */
  private static String value(List<NameValuePair> pairs, String name) {
    for (NameValuePair pair : pairs) {
      if (pair.getName().equals(name)) {
        return pair.getValue();
      }
    }
    return null;
  }

  @Test
  public void commonKeysCarryTheCallerSortedAndSigned() throws Exception {
    // No user yet: the device token from /ucenter/no_login, stored as DeviceLoginService does.
    UserSession.setPhone(net.getDeviceToken().data.token);
    ArrayList<NameValuePair> given = new ArrayList<NameValuePair>();
    given.add(new BasicNameValuePair("pn", "13900000000"));
    // A null value is given on purpose, because the assertion below requires it to be sent as an
    // empty string.
    given.add(new BasicNameValuePair("c", null));
    List<NameValuePair> sent = new RequestParams(given).withCommon().list();
    assertEquals(UserSession.getPhone(), value(sent, "token"));
    assertEquals("", value(sent, "c"));
    assertEquals(IApplication.appVersion, value(sent, "app_version"));
    // Sorted by name, then api_sign: the MD5 of "name=value&..." followed by the secret.
    assertEquals("api_sign", sent.get(sent.size() - 1).getName());
    // Rebuilds the signed text from every pair before api_sign while checking that each name is
    // not less than the one before, e.g. pairs a=1 and b=2 give "a=1&b=2" with the secret appended
    // before hashing.
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < sent.size() - 1; i++) {
      assertTrue(i == 0 || sent.get(i - 1).getName().compareTo(sent.get(i).getName()) <= 0);
      text.append(i == 0 ? "" : "&").append(sent.get(i).getName()).append('=').append(sent.get(i).getValue());
    }
    assertEquals(PasswordEncoder.encode(text + IApplication.signSecret), value(sent, "api_sign"));

    // Signed in: the user's token wins, and the stand-in knows the caller by it.
    UserInfo user = Device.signIn();
    // RequestParams(null) still gets the common keys, and after signIn its token is the user's
    // rather than the device token set above.
    assertEquals(user.token, value(new RequestParams(null).withCommon().list(), "token"));
    assertEquals(Device.PHONE, net.getMyInfo().data.pn);
  }

  @Test
  public void failuresReachCallersAsTheNetworkError() throws Exception {
    NetRequest request = new NetRequest();
    // An unknown path must surface as an IOException from getHttpData, not as a parsed reply.
    request.url = "http://api.example/no/such/path";
    try {
      net.getHttpData(request);
      fail("a 404 must throw");
    } catch (IOException expected) {
    }
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The previous proxy port is kept so the finally block can put it back for later tests.
    String port = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyPort", "9");  // nothing listens there
    try {
      AppUpdateTask task = new AppUpdateTask(activity, false);
      // doInBackground is called directly on the test thread; with the proxy unreachable it must
      // return null and leave the network-error string in errorMessage.
      assertNull(task.doInBackground());
      assertEquals(activity.getString(R.string.net_exception), task.errorMessage);
    } finally {
      System.setProperty("http.proxyPort", port);
    }
  }

  @Test
  public void parseJsonFallsBackToTheRawBean() {
    // data of the wrong shape: the typed parse fails, the head still reaches the caller.
    BaseGsonBean bean = net.parseJson("{\"head\":{\"status\":0,\"msg\":\"失败\"},\"data\":\"\"}",
        new UserInfoGsonToken(net).getType());
    assertFalse(bean.isSuccess());
    assertEquals("失败", bean.head.msg);
    // A body that is not JSON at all yields null, so callers must check for null.
    assertNull(net.parseJson("<html>bad gateway</html>", new UserInfoGsonToken(net).getType()));
  }

  @Test
  public void expiredTokenReachesCallersAsSuch() throws Exception {
    UserSession.saveUser(Device.register());
    // loginOut invalidates the saved token, so the next authenticated call reports TOKEN_EXPIRED
    // in the head status.
    assertTrue(net.loginOut().isSuccess());
    BaseGsonBean<UserInfo> reply = net.getMyInfo();
    assertEquals(BaseGsonBean.TOKEN_EXPIRED, reply.head.status);
  }

  @Test
  public void appraiserCarSourcesPageByLastId() throws Exception {
    // As ApprRefreshListener calls it: appraiser id, category "0", last id shown ("0" first).
    MyCarSourceList page = net.getMyCarSource("9001", "0", "0").data;
    // On the first page has_source must be 1 and every item's uid must equal the requested
    // appraiser id.
    assertEquals(1, page.has_source);
    assertFalse(page.list.isEmpty());
    for (CarSourceBean source : page.list) {
      assertEquals("9001", source.uid);
    }
    // The page's last_id is the next cursor; the test expects the first page to hold all of 9001's
    // sources, so the next page is empty.
    assertTrue(net.getMyCarSource("9001", "0", page.last_id + "").data.list.isEmpty());
  }
}
