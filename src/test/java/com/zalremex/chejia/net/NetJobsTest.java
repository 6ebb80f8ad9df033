/*
 * Calls each NetLib request the screens use through the shared NetLib instance and asserts on the
 * parsed BaseGsonBean replies. The requests covered are login, SMS registration, password reset,
 * valuation, feedback, image upload, update check and red packets. setUp calls Device.servers()
 * and saves a null user before every test, so each test starts signed out. Several tests chain
 * calls whose order matters: a verify code is requested, read back through Device.smsCode,
 * checked, and only then used to register or reset.
 */
package com.zalremex.chejia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.Update;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.UserSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/** The HTTP jobs, each through NetLib as its screen calls it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

  private final NetLib net = NetLib.getInstance();

  @Before
  public void setUp() throws Exception {
    Device.servers();
    UserSession.saveUser(null);
  }

  @Test
  public void logIn() throws Exception {
    // Passwords are sent already encoded with PasswordEncoder.encode, as callers do, and the reply
    // head's msg is the assertion message so a failure shows the server's reason.
    BaseGsonBean<UserInfo> reply = net.login(Device.PHONE, PasswordEncoder.encode(Device.PASSWORD));
    assertTrue(reply.head.msg, reply.isSuccess());
    assertEquals(Device.PHONE, reply.data.pn);
    assertFalse(reply.data.token.isEmpty());
    // The same phone with another password must fail with the server's wrong-password message, so
    // only the matching hash signs in.
    BaseGsonBean<UserInfo> wrong = net.login(Device.PHONE, PasswordEncoder.encode("654321"));
    assertFalse(wrong.isSuccess());
    assertEquals("密码错误", wrong.head.msg);
  }

  @Test
  public void registerWithTheSmsCode() throws Exception {
    // A fresh number is needed because a number registers only once, as the last assertion of this
    // test checks.
    String phone = Device.freshPhone();
    // The second argument selects the code's purpose: "1" is used here for registration and "2" in
    // resetPassword.
    assertTrue(net.getVerifyCode(phone, "1").isSuccess());
    // Device.smsCode reads back the code sent to this phone, so it has to follow getVerifyCode.
    String code = Device.smsCode(phone);
    assertTrue(net.verifyCode(phone, code).isSuccess());
    BaseGsonBean<UserInfo> reply = net.register(phone, PasswordEncoder.encode("abc123"), code);
    assertTrue(reply.head.msg, reply.isSuccess());
    assertEquals(phone, reply.data.pn);
    assertTrue(reply.data.hadRedEnvelopes());
    assertTrue(net.login(phone, PasswordEncoder.encode("abc123")).isSuccess());
    assertFalse("a number registers once", net.getVerifyCode(phone, "1").isSuccess());
  }

  @Test
  public void resetPassword() throws Exception {
    // Device.register() supplies an already registered user, which a reset with purpose "2" needs.
    String phone = Device.register().pn;
    assertTrue(net.getVerifyCode(phone, "2").isSuccess());
    String code = Device.smsCode(phone);
    assertTrue(net.verifyCode(phone, code).isSuccess());
    BaseGsonBean reply = net.resetPwd(phone, PasswordEncoder.encode("xyz789"), code);
    assertTrue(reply.head.msg, reply.isSuccess());
    assertTrue(net.login(phone, PasswordEncoder.encode("xyz789")).isSuccess());
    // The old password must stop working once the reset succeeds.
    assertFalse(net.login(phone, PasswordEncoder.encode(Device.PASSWORD)).isSuccess());
  }

  @Test
  public void valuationPriceFollowsAgeAndMileage() throws Exception {
    String model;
    float newPrice;
    // The model and its new-car price come from the shipped asset database, opened read-only from
    // the source tree, so the assertions follow whatever data ships rather than a fixed id.
    SQLiteDatabase db = SQLiteDatabase.openDatabase("src/main/assets/cheku.db", null, SQLiteDatabase.OPEN_READONLY);
    try (Cursor c = db.rawQuery("select id, price from car_model where price > 0 limit 1", null)) {
      assertTrue(c.moveToFirst());
      model = c.getString(0);
      newPrice = Float.parseFloat(c.getString(1));
    } finally {
      db.close();
    }
    // Registration dates are relative to the current year so the ages stay fixed whenever the test
    // runs, e.g. in year Y young uses "(Y-1)/1" and old uses "(Y-6)/1".
    int year = Calendar.getInstance().get(Calendar.YEAR);
    // As TabRateFragment calls it: model id, first registration "YYYY/M", city id, mileage in 万km.
    RateResult young = net.getRatePrice(model, (year - 1) + "/1", "601", "1.5").data;
    RateResult old = net.getRatePrice(model, (year - 6) + "/1", "601", "1.5").data;
    // worn differs from old only in mileage, 12 against 1.5, so comparing them isolates mileage
    // just as young against old isolates age.
    RateResult worn = net.getRatePrice(model, (year - 6) + "/1", "601", "12").data;
    assertEquals(model, young.carID);
    assertEquals(newPrice, young.new_price, 0.001);
    assertTrue(young.price < newPrice && young.price > 0);
    assertTrue(old.price < young.price);
    assertTrue(worn.price < old.price);
    assertTrue(worn.least_price <= worn.price && worn.price <= worn.max_price);
  }

  @Test
  public void feedbackReachesTheServer() throws Exception {
    // A random suffix makes the content unique, so the server log check cannot match an entry left
    // by an earlier run.
    String content = "反馈" + new Random().nextInt(1000000);
    // As FadebackActivity calls it: content, then contact.
    assertTrue(net.fadeback(content, "13900000000").isSuccess());
    String log = Device.serverLog();
    // The log is matched as text in the quoted 'key': 'value' form, with c holding the content and
    // n the contact.
    assertTrue(log.contains("'c': '" + content + "'"));
    assertTrue(log.contains("'n': '13900000000'"));
  }

  @Test
  public void uploadedImageIsServedBack() throws Exception {
    // 3000 random bytes give a file whose round trip can be compared byte for byte.
    byte[] image = new byte[3000];
    new Random().nextBytes(image);
    File file = File.createTempFile("avatar", ".jpg");
    Files.write(file.toPath(), image);
    ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
    // The id field -168 must come back as assess_id in the parsed reply.
    fields.add(new BasicNameValuePair("id", "-168"));
    // A one-element array lets the lambda keep the last reported percent, which must end at
    // exactly 1.
    final float[] progress = {0f};
    // As CropHeaderActivity calls it.
    String reply = net.chatSendImg(file.getPath(), fields, (current, percent) -> progress[0] = percent,
        "chemi_img.jpg", "userfile");
    // chatSendImg returns the raw body, so the test parses it itself with a TypeToken for the
    // generic bean.
    BaseGsonBean<UploadImage> bean = new Gson().fromJson(reply, new TypeToken<BaseGsonBean<UploadImage>>() {
    }.getType());
    assertTrue(bean.isSuccess());
    assertEquals("-168", bean.data.assess_id);
    assertEquals(1f, progress[0], 0.0001);
    // Fetching the returned url must yield exactly the bytes that were uploaded.
    try (InputStream in = new URL(bean.data.url).openStream()) {
      assertArrayEquals(image, in.readAllBytes());
    }
  }

  @Test
  public void versionCheckOffersTheNewerApp() throws Exception {
    BaseGsonBean<Update> reply = net.checkUpdate();
    assertTrue(reply.isSuccess());
    // result 1 together with an .apk link is what this test expects when a newer app is offered.
    assertEquals(1, reply.data.result);
    assertTrue(reply.data.url.endsWith(".apk"));
  }

  @Test
  public void redPacketOnceForANewUser() throws Exception {
    String phone = Device.register().pn;
    // As RedEnvelopesActivity calls it: with the user's phone.
    BaseGsonBean<String> first = net.getRedEnvelopes(phone);
    assertTrue(first.head.msg, first.isSuccess());
    // The amount arrives as a string and must parse to a positive integer; a second claim for the
    // same phone is then refused with the server's already-claimed message.
    assertTrue(Integer.parseInt(first.data) > 0);
    BaseGsonBean<String> second = net.getRedEnvelopes(phone);
    assertFalse(second.isSuccess());
    assertEquals("红包已经领过了", second.head.msg);
  }
}
