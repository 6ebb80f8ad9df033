package com.zalremex.chejia.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.share.WeChatShare;

/**
 * WeChat starts this activity with the answer to a share. The answer is shown as a toast and
 * ChatIntents.shareWeixinIntent() is sent locally, so a screen waiting for the share ends; then
 * this activity finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatShare.handleWeChatIntent(this, getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String text;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			text = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			text = "分享已取消";
			break;
		default:
			text = "分享失败,请重试";
			break;
		}
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		LocalBroadcastManager.getInstance(this).sendBroadcast(ChatIntents.shareWeixinIntent());
	}
}
