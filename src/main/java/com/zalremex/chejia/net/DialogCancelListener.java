/*
 * Handles a cancel of the loading dialog. It stops both AnimationHandler loops, cancels the task
 * when cancelTask is set, and then passes the event to the caller's listener if one was given.
 */
package com.zalremex.chejia.net;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final boolean cancelTask;
	final boolean mayInterrupt;
	final LoadingTask task;
	final DialogInterface.OnCancelListener cancelListener;

	DialogCancelListener(LoadingTask task, boolean cancelTask, boolean mayInterrupt,
			DialogInterface.OnCancelListener cancelListener) {
		this.task = task;
		this.cancelTask = cancelTask;
		this.mayInterrupt = mayInterrupt;
		this.cancelListener = cancelListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Removing messages 0 and 10 ends the self-reposting loops. Once the task is cancelled,
		// AsyncTask calls onCancelled instead of onPostExecute, so the removal in onPostExecute
		// would not run.
		task.animHandler.removeMessages(0);
		task.animHandler.removeMessages(10);
		if (cancelTask) {
			task.cancel(this.mayInterrupt);
		}

		if (cancelListener != null) {
			this.cancelListener.onCancel(dialog);
		}
	}
}
