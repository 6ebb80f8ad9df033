/*
 * Reports the result of a Weibo upload started by SinaShare as toasts on the owner's activity.
 */
package com.zalremex.chejia.share;

import android.text.TextUtils;
import android.widget.Toast;

class SinaRequestListener implements com.sina.weibo.sdk.net.RequestListener {
	final SinaShare owner;
	SinaRequestListener(SinaShare owner){
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			// A response that begins with a created_at JSON key counts as a posted status. Any
			// other non-empty response is shown as it is, and an empty one shows nothing.
			if (response.startsWith("{\"created_at\"")) {
				Toast.makeText(owner.activity, "发送微博成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(owner.activity, response, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {
		Toast.makeText(owner.activity, "发送失败,请重试", Toast.LENGTH_LONG).show();
	}
	
}
