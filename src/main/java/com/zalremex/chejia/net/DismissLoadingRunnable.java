/*
 * UI-thread step of a delayed dismiss; it has no showing check and relies on
 * LoadingDialog.dismiss's activity guard.
 */
package com.zalremex.chejia.net;

class DismissLoadingRunnable implements Runnable {
	final DelayedDismissTask task;

	DismissLoadingRunnable(DelayedDismissTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
	}
}
