/*
 * UI-thread runnable for dismissSafely; it dismisses only a showing dialog, so a repeated call
 * does nothing.
 */
package com.zalremex.chejia.net;

class DismissIfShowingRunnable implements Runnable {
	final LoadingDialog dialog;

	DismissIfShowingRunnable(LoadingDialog loadingDialog) {
		this.dialog = loadingDialog;
	}

	@Override
	public void run() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
