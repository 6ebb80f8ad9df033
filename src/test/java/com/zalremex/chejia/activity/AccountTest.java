/*
 * Drives the login, registration and password-reset screens through their views as a user taps
 * them. It then checks toasts, finishing state, result codes, the saved session, and what the
 * server accepts afterwards. Each test opens activities with Device.open, fills fields with type
 * and presses buttons with click. Checks made before any request read the latest toast at once;
 * replies from the server are polled with Device.until or waitToast. Registration and reset read
 * the SMS code from Device.smsCode.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.PasswordEncoder;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Log in, register, reset password: the screens as a user works them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  @Before
  public void setUp() throws Exception {
    Device.servers();
    // Saving a null user makes each test start signed out, which
    // logInRefusesEmptyShortAndWrongPasswords relies on when it asserts getUser() is null after a
    // refused login.
    UserSession.saveUser(null);
  }

  /**
   * Sets the text directly rather than typing keys. The cast requires the id to name an EditText,
   * or it throws ClassCastException.
   */
  static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  static void click(Activity activity, int id) {
    // performClick runs the click listener synchronously, so a toast raised by a local check can
    // be read right after this returns.
    activity.findViewById(id).performClick();
  }

  static void waitToast(String text) {
    // The match is exact. It is used where the toast follows a server reply; local refusals
    // compare getTextOfLatestToast directly.
    Device.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void logInSavesTheUserAndOpensItsRedEnvelope() throws Exception {
    // The registered account's password is 123456: the login below succeeds with it, and the reset
    // test later expects it to stop working.
    String phone = Device.register().pn;
    LoginActivity login = Device.open(LoginActivity.class, new Intent());
    type(login, R.id.login_phone_num, phone);
    type(login, R.id.login_pwd_input, "123456");
    click(login, R.id.login);
    // The login finishes only after the server answers, so the test waits on isFinishing rather
    // than a fixed delay.
    Device.until(login::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    assertEquals(phone, UserSession.getUser().getPn());
    assertEquals(phone, AppPreferences.currentInstance().getSavedPhone());
    assertTrue(UserSession.hasValidUser());
    // Runs 600 ms of pending work before reading the next started intent, which must be
    // RedEnvelopesActivity.
    Device.idle(600);
    assertEquals(RedEnvelopesActivity.class.getName(), Device.nextStarted().getComponent().getClassName());

    // The next login screen offers the saved phone.
    LoginActivity again = Device.open(LoginActivity.class, new Intent());
    assertEquals(phone, ((TextView) again.findViewById(R.id.login_phone_num)).getText().toString());
  }

  @Test
  public void logInRefusesEmptyShortAndWrongPasswords() throws Exception {
    // Passing the phone in _EXTRA fills the phone field, so only the password checks are
    // exercised.
    LoginActivity login = Device.open(LoginActivity.class, new Intent().putExtra("_EXTRA", Device.PHONE));
    click(login, R.id.login);
    assertEquals("请输入账户密码", ShadowToast.getTextOfLatestToast());
    // Both the empty and the " 12345 " passwords are refused without a request, since their toasts
    // are read straight after the click.
    type(login, R.id.login_pwd_input, " 12345 ");
    click(login, R.id.login);
    assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
    // 654321 passes the local checks and reaches the server, so its refusal must be awaited.
    type(login, R.id.login_pwd_input, "654321");
    click(login, R.id.login);
    waitToast("密码错误");
    assertNull(UserSession.getUser());
    assertFalse(login.isFinishing());
  }

  @Test
  public void registerWithTheSmsCodeSignsTheNewUserIn() throws Exception {
    // Unlike Device.register, this gives a number not yet registered, as the register flow needs.
    String phone = Device.freshPhone();
    LoginActivity login = Device.open(LoginActivity.class, new Intent());
    type(login, R.id.login_phone_num, phone);
    // No phone is typed on the register screen; the one typed here travels in the intents, since
    // the set-password screen shows it later.
    click(login, R.id.login_register);
    Intent toRegister = Device.nextStarted();
    RegisterActivity register = Device.open(RegisterActivity.class, toRegister);
    click(register, R.id.register_get_verify_code);
    waitToast("短信已发送,请稍等");
    // After a code is sent, its button stays disabled, so it can't be pressed again straight away.
    assertFalse(register.findViewById(R.id.register_get_verify_code).isEnabled());
    type(register, R.id.register_verify_input, Device.smsCode(phone));
    click(register, R.id.register_verify);
    // peek leaves the intent in place so that nextStarted on the next line still finds it.
    Device.until(() -> shadowOf(register).peekNextStartedActivity() != null);
    Intent toPassword = Device.nextStarted();
    SetPasswordActivity setPassword = Device.open(SetPasswordActivity.class, toPassword);
    assertEquals(phone, ((TextView) setPassword.findViewById(R.id.register_phone_num)).getText().toString());
    type(setPassword, R.id.set_pwd_input, "abcdef");
    click(setPassword, R.id.set_pwd_submit);
    Device.until(setPassword::isFinishing);
    assertEquals(phone, UserSession.getUser().getPn());

    // The RESULT_OK chain closes the register and login screens.
    shadowOf(register).receiveResult(toPassword, Activity.RESULT_OK, null);
    assertTrue(register.isFinishing());
    // Passes register's own result code up to login, replaying the chain set password, register,
    // login.
    shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
    assertTrue(login.isFinishing());
    // The password is encoded with PasswordEncoder before the server check, as the app sends it.
    assertTrue(NetLib.getInstance().login(phone, PasswordEncoder.encode("abcdef")).isSuccess());
  }

  @Test
  public void registerRefusesBadPhonesCodesAndPasswords() throws Exception {
    RegisterActivity register = Device.open(RegisterActivity.class, new Intent());
    click(register, R.id.register_get_verify_code);
    assertEquals("请输入您的手机号!", ShadowToast.getTextOfLatestToast());
    // 1390000 has only seven digits, so it is refused before any request.
    type(register, R.id.register_phone_num, "1390000");
    click(register, R.id.register_get_verify_code);
    assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
    click(register, R.id.register_verify);
    assertEquals("请输入您的验证码!", ShadowToast.getTextOfLatestToast());
    // With no code, and again with a five-digit code, verify is refused locally.
    type(register, R.id.register_verify_input, "12345");
    click(register, R.id.register_verify);
    assertEquals("验证码输入错误!", ShadowToast.getTextOfLatestToast());

    String phone = Device.freshPhone();
    type(register, R.id.register_phone_num, phone);
    click(register, R.id.register_get_verify_code);
    waitToast("短信已发送,请稍等");
    // Picks a code certain to differ from the real one: 000000, unless that is the real code, then
    // 111111.
    String wrong = Device.smsCode(phone).equals("000000") ? "111111" : "000000";
    type(register, R.id.register_verify_input, wrong);
    click(register, R.id.register_verify);
    waitToast("验证码错误");
    // getNextStartedActivity is null: a wrong code starts no set-password screen.
    assertNull(shadowOf(register).getNextStartedActivity());

    // Opens set-password directly with the extras it gets from register, the phone in _EXTRA and
    // the code, to test its own local checks.
    SetPasswordActivity setPassword = Device.open(SetPasswordActivity.class,
        new Intent().putExtra("_EXTRA", phone).putExtra("code", Device.smsCode(phone)));
    click(setPassword, R.id.set_pwd_submit);
    assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    // Five characters are refused here, while six (abcdef) are accepted in the register test.
    type(setPassword, R.id.set_pwd_input, "abcde");
    click(setPassword, R.id.set_pwd_submit);
    assertEquals("至少输入6位密码", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
    String phone = Device.register().pn;
    // Opens login with the registered phone, so the forget-password link carries it on to the
    // reset screen.
    LoginActivity login = Device.open(LoginActivity.class, new Intent().putExtra("_EXTRA", phone));
    click(login, R.id.login_forget_pwd);
    RegisterActivity register = Device.open(RegisterActivity.class, Device.nextStarted());
    // RegisterActivity also serves for the reset; only its header title tells the two apart.
    assertEquals("重置密码", ((TextView) register.findViewById(R.id.header_title_text)).getText().toString());
    click(register, R.id.register_get_verify_code);
    waitToast("短信已发送,请稍等");
    type(register, R.id.register_verify_input, Device.smsCode(phone));
    click(register, R.id.register_verify);
    Device.until(() -> shadowOf(register).peekNextStartedActivity() != null);
    SetPasswordActivity setPassword = Device.open(SetPasswordActivity.class, Device.nextStarted());
    type(setPassword, R.id.set_pwd_input, "newpass1");
    click(setPassword, R.id.set_pwd_submit);
    waitToast("密码修改成功");
    assertTrue(setPassword.isFinishing());
    // After the reset, the new password logs in and the old 123456 does not.
    assertTrue(NetLib.getInstance().login(phone, PasswordEncoder.encode("newpass1")).isSuccess());
    assertFalse(NetLib.getInstance().login(phone, PasswordEncoder.encode("123456")).isSuccess());
  }
}
