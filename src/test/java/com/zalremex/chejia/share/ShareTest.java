/*
 * Drives the settings screen's share menu through WeChat, QQ and Weibo and checks that each one
 * ends in its success path. The share helper opens the menu, then finds the target in the latest
 * popup window, so each tap depends on that menu being the newest popup. WeChat is checked by the
 * WXEntryActivity intent the app starts and by a counted local broadcast. QQ is checked by a
 * dialog's text, and Weibo by its edit popup and toast.
 */
package com.zalremex.chejia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  /**
   * Re-read on every call, so once a newer popup shows, this returns that one.
   */
  private static PopupWindow popup() {
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  /** Opens the settings screen's share menu and taps one target. */
  private static void share(SettingsActivity settings, int target) {
    // The target only exists inside the popup this click shows, so the menu must open first.
    settings.findViewById(R.id.more_share).performClick();
    popup().getContentView().findViewById(target).performClick();
  }

  @Test
  public void sharesToWeChatQqAndWeiboEndInTheirSuccessCallbacks() {
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    // An array so the anonymous receiver can count into it; exactly one broadcast is expected
    // after the WeChat answer.
    final int[] weixinDone = {0};
    LocalBroadcastManager.getInstance(settings).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        weixinDone[0]++;
      }
    }, ChatIntents.shareWeixinFilter());

    // WeChat answers by starting WXEntryActivity.
    share(settings, R.id.share_weixin);
    final Intent[] answer = {null};
    // The condition both stores the next started intent and tests it, so answer[0] holds the
    // intent that ended the wait.
    Device.until(() -> (answer[0] = Device.nextStarted()) != null);
    assertEquals(WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
    Device.open(WXEntryActivity.class, answer[0]);
    Device.idle(10);
    assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    assertEquals(1, weixinDone[0]);

    // QQ answers the listener on the main thread.
    share(settings, R.id.share_qq);
    // Requires the dialog to be showing too, since the latest recorded dialog may already be
    // dismissed.
    Device.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog qq = ShadowDialog.getLatestDialog();
    assertEquals("onComplete: {\"ret\":0}",
        ((TextView) qq.findViewById(R.id.toolkit_dialog_text)).getText().toString());

    // Weibo signs in, shows the text to post, and posts it.
    share(settings, R.id.share_sina);
    // The menu is also a popup, so only a popup holding sina_edit counts as the Weibo one.
    Device.until(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.sina_edit) != null);
    EditText text = (EditText) popup().getContentView().findViewById(R.id.sina_edit);
    assertTrue(text.getText().length() > 0);
    popup().getContentView().findViewById(R.id.ok).performClick();
    Device.until(() -> "发送微博成功".equals(ShadowToast.getTextOfLatestToast()));
    // The token is kept: the next share shows the text at once, with no sign-in.
    share(settings, R.id.share_sina);
    // Checked at once with no wait: with the token kept, the edit popup must already show.
    assertTrue(popup().isShowing() && popup().getContentView().findViewById(R.id.sina_edit) != null);
  }
}
