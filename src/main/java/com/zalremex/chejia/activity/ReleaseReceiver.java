package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that the WeChat share came back, which ends the post.
 */
class ReleaseReceiver extends BroadcastReceiver {
	final CarSourceReleaseActivity activity;

	ReleaseReceiver(CarSourceReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.shareDelayed();
	}
}
