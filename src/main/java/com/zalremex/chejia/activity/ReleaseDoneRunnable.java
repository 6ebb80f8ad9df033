package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Ends a post that is out: says so, tells the car market which kind of post it was and closes the
 * screen.
 */
class ReleaseDoneRunnable implements Runnable {
	final CarSourceReleaseActivity activity;

	ReleaseDoneRunnable(CarSourceReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showToast("发布成功!");
		Intent intent = new Intent("com.zalremex.ACTION_RELEASE_SUCCESS");
		intent.putExtra("_TYPE", activity.releaseType);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		activity.finish();
	}
}
