/*
 * Progress dialog bound to an activity; every dismiss path skips a finishing activity, and
 * dismissSafely and dismissDelayed both reach dismiss on the UI thread.
 */
package com.zalremex.chejia.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import java.util.Timer;

public class LoadingDialog extends ProgressDialog {
	Activity activity;

	public LoadingDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * A null or empty text leaves the current message in place.
	 */
	public void setLoadingMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			setMessage(msg);
		}
	}

	public void dismissSafely() {
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new DismissIfShowingRunnable(this));
		}
	}

	/**
	 * Each call starts a new Timer with its own thread.
	 */
	public void dismissDelayed(int delayInMs) {
		new Timer().schedule(new DelayedDismissTask(this), delayInMs);
	}

	@Override
	public void dismiss() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.dismiss();
	}
}
