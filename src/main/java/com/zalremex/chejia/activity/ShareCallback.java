package com.zalremex.chejia.activity;

import com.zalremex.chejia.share.SinaShare;

/**
 * After the Weibo share: on to WeChat when that is checked too, else the post is done.
 */
class ShareCallback implements SinaShare.ShareCallback {
	final CarSourceReleaseActivity activity;

	ShareCallback(CarSourceReleaseActivity activity) {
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
