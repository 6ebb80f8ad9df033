package com.zalremex.chejia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.host.StubServers;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.PasswordEncoder;
import com.zalremex.chejia.util.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the tests share: the stand-in servers, the app's clock and background work, a signed-in user. */
public final class Device {

  public static final String PHONE = "13800000001";
  public static final String PASSWORD = "123456";

  private Device() {
  }

  public static void servers() throws Exception {
    StubServers.ensureRunning();
  }

  /** Runs the main looper while background work goes on, until the condition holds (20 s at most). */
  public static void until(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      idle(50);
    }
  }

  public static void idle(long millis) {
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The next activity the app started, or null. */
  public static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Creates, starts and resumes the activity an intent names, as the system would. */
  public static <T extends Activity> T open(Class<T> cls, Intent intent) {
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  public static String freshPhone() {
    return "139" + String.format("%08d", new Random().nextInt(100000000));
  }

  /** The stand-in servers' log: where a user of this build reads the SMS codes. */
  public static String serverLog() throws Exception {
    return new String(Files.readAllBytes(Paths.get("target/stub-servers.log")), StandardCharsets.UTF_8);
  }

  /** The last SMS code the stand-in logged for the phone. */
  public static String smsCode(String phone) throws Exception {
    Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
    String code = null;
    for (int i = 0; i < 50 && code == null; i++) {
      Matcher m = pattern.matcher(serverLog());
      while (m.find()) {
        code = m.group(1);
      }
      Thread.sleep(code == null ? 100 : 0);
    }
    assertNotNull("no SMS code for " + phone, code);
    return code;
  }

  /** A new account (a fresh phone, PASSWORD), registered as RegisterActivity and SetPasswordActivity do. */
  public static UserInfo register() throws Exception {
    servers();
    String phone = freshPhone();
    NetLib net = NetLib.getInstance();
    assertTrue(net.getVerifyCode(phone, "1").isSuccess());
    String code = smsCode(phone);
    assertTrue(net.verifyCode(phone, code).isSuccess());
    BaseGsonBean<UserInfo> reply = net.register(phone, PasswordEncoder.encode(PASSWORD), code);
    assertTrue(reply.head.msg, reply.isSuccess());
    return reply.data;
  }

  /** Signs the seeded user in through the app's own login call, as LoginActivity does. */
  public static UserInfo signIn() throws Exception {
    servers();
    BaseGsonBean<UserInfo> reply = NetLib.getInstance().login(PHONE, PasswordEncoder.encode(PASSWORD));
    assertTrue(reply.head.msg, reply.isSuccess());
    UserSession.saveUser(reply.data);
    return reply.data;
  }
}
