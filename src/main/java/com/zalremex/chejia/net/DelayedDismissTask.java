/*
 * Timer callback for LoadingDialog.dismissDelayed; Timer runs it on its own thread, so the dismiss
 * is posted to the activity's UI thread.
 */
package com.zalremex.chejia.net;

import java.util.TimerTask;

class DelayedDismissTask extends TimerTask {
    final LoadingDialog dialog;
 
    DelayedDismissTask(LoadingDialog base) {
    	this.dialog = base;
    }

	public void run() {
		dialog.activity.runOnUiThread(new DismissLoadingRunnable(this));
	}
}
