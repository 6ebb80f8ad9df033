/*
 * Runnable that carries the Tencent instance, activity and bundle prepared by QqShareHelper, and
 * passes them to shareToQzone with a listener that can reach this task's activity.
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

final class QzoneShareTask implements Runnable {
	final Tencent tencent;
	final Activity activity;
	final Bundle params;
	
	QzoneShareTask(Tencent tencent, Activity activity, Bundle params){
		this.tencent = tencent;
		this.activity = activity;
		this.params = params;
	}
	
	@Override
	public void run() {
		tencent.shareToQzone(activity, params, new QzoneShareListener(this));
	}
	
}
