package com.zalremex.chejia.activity;

import com.zalremex.chejia.share.SinaShare;

/**
 * After the Weibo share: on to WeChat when that is checked too, else the post is done.
 */
class ReleaseWeiboCallback implements SinaShare.ShareCallback {
	final CarSourceReleaseActivity activity;

	ReleaseWeiboCallback(CarSourceReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		if (activity.weixinCheck.isChecked()) {
			activity.shareWeixin();
		} else {
			activity.shareDelayed();
		}
	}
}
