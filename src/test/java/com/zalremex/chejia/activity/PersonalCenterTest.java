/*
 * Checks the personal center using a freshly registered user. Before each test the servers start,
 * and a new account logs in through NetLib with its UserInfo saved in UserSession. Name and sign
 * edits go through their reset screens, and the outcome is read both from the server via getMyInfo
 * and from the center after a pause/resume refresh. The file also covers avatar pick, crop and
 * upload, and the one-time red envelope with its share.
 */
package com.zalremex.chejia.activity;

import static com.zalremex.chejia.activity.AccountTest.click;
import static com.zalremex.chejia.activity.AccountTest.type;
import static com.zalremex.chejia.activity.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.PasswordEncoder;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The personal center (name, sign, avatar) and the red envelope of a new user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

  private UserInfo user;

  @Before
  public void signInNewUser() throws Exception {
    Device.servers();
    UserSession.saveUser(null);
    // register supplies a new phone number; the password is encoded with PasswordEncoder before
    // login.
    user = NetLib.getInstance().login(Device.register().pn, PasswordEncoder.encode(Device.PASSWORD)).data;
    UserSession.saveUser(user);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Reads the server's copy of the user, so the checks do not rely on the locally saved session.
   */
  private UserInfo onServer() throws Exception {
    return NetLib.getInstance().getMyInfo().data;
  }

  @Test
  public void nicknameIsChangedAndShown() throws Exception {
    ActivityController<PersonalCenterActivity> controller =
        Robolectric.buildActivity(PersonalCenterActivity.class).setup();
    PersonalCenterActivity center = controller.get();
    assertEquals(user.name, text(center, R.id.pc_name));
    click(center, R.id.pc_name_layout);
    ResetNameActivity reset = Device.open(ResetNameActivity.class, Device.nextStarted());
    assertEquals(user.name, text(reset, R.id.resetname_name));
    // Saving an empty name is refused with a toast before anything is sent.
    click(reset, R.id.resetname_clear);
    click(reset, R.id.resetname_save);
    assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    type(reset, R.id.resetname_name, "新名字");
    click(reset, R.id.resetname_save);
    waitToast("修改成功");
    assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
    assertEquals("新名字", onServer().name);
    // The pause/resume cycle makes the center re-read the user so the new value is shown.
    controller.pause().resume();
    assertEquals("新名字", text(center, R.id.pc_name));
  }

  @Test
  public void signIsChangedAndShown() throws Exception {
    ActivityController<PersonalCenterActivity> controller =
        Robolectric.buildActivity(PersonalCenterActivity.class).setup();
    PersonalCenterActivity center = controller.get();
    click(center, R.id.pc_sign_layout);
    ResetTagsActivity reset = Device.open(ResetTagsActivity.class, Device.nextStarted());
    type(reset, R.id.resettag_name, "爱车如家");
    click(reset, R.id.resettag_save);
    waitToast("修改成功");
    assertEquals("爱车如家", onServer().sign);
    controller.pause().resume();
    assertEquals("爱车如家", text(center, R.id.pc_sign));
  }

  @Test
  public void avatarIsPickedCroppedAndUploaded() throws Exception {
    PersonalCenterActivity center = Device.open(PersonalCenterActivity.class, new Intent());
    click(center, R.id.pc_header_layout);
    AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item 0 of the source chooser starts a GET_CONTENT pick.
    shadowOf(sources).clickOnItem(0);
    Intent pick = Device.nextStarted();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

    // A 900×300 red PNG, wider than tall, is written to the cache dir, and its file URI is
    // returned as the pick result.
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    Intent toCrop = Device.nextStarted();
    assertEquals(CropHeaderActivity.class.getName(), toCrop.getComponent().getClassName());

    CropHeaderActivity crop = Device.open(CropHeaderActivity.class, toCrop);
    ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
    // The crop screen's confirm control is found as the last child of its root layout.
    screen.getChildAt(screen.getChildCount() - 1).performClick();
    Device.until(crop::isFinishing);
    // The upload's URL comes back as the result intent's action and must match both the session
    // user and the server.
    String url = shadowOf(crop).getResultIntent().getAction();
    assertTrue(url, url.startsWith("http"));
    assertEquals(url, UserSession.getUser().img);
    assertEquals(url, onServer().img);
  }

  @Test
  public void redEnvelopeOpensOnceAndIsShared() throws Exception {
    RedEnvelopesActivity envelopes = Device.open(RedEnvelopesActivity.class, new Intent());
    click(envelopes, R.id.red_envelopes_open);
    Device.until(envelopes::isFinishing);
    Intent opened = Device.nextStarted();
    String money = opened.getStringExtra("money_string");
    // The amount must be digits, optionally with a decimal part, for example "5" or "1.25".
    assertTrue(money, money.matches("\\d+\\.\\d+|\\d+"));
    RedEnvelopesOpenedActivity shown = Device.open(RedEnvelopesOpenedActivity.class, opened);
    assertEquals(money + "元", text(shown, R.id.red_envelopes_money));
    click(shown, R.id.read_envelopes_share);
    // Sharing starts its answer screen asynchronously, so this waits until some activity is
    // started.
    Device.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    Intent answer = Device.nextStarted();
    assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
    Device.open(WXEntryActivity.class, answer);
    assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

    // A second try is refused, and the button can be tapped again.
    RedEnvelopesActivity again = Device.open(RedEnvelopesActivity.class, new Intent());
    // A second open is refused with a toast, leaving the screen open and the button clickable
    // again.
    click(again, R.id.red_envelopes_open);
    waitToast("红包已经领过了");
    assertTrue(again.findViewById(R.id.red_envelopes_open).isClickable());
    assertFalse(again.isFinishing());
  }
}
