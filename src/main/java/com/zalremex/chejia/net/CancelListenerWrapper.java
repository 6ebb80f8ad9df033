/*
 * Dialog cancel listener that optionally cancels the owning task, passing interruptTask as
 * mayInterruptIfRunning, and then forwards the event to a further listener if one was given.
 */
package com.zalremex.chejia.net;

import android.content.DialogInterface;

class CancelListenerWrapper implements  DialogInterface.OnCancelListener {
	final BaseNetTask owner;
	final boolean cancelOnCancel;
	final boolean interruptTask;
	final DialogInterface.OnCancelListener downstreamListener;
	CancelListenerWrapper(BaseNetTask owner,boolean cancelOnCancel, boolean interruptTask, DialogInterface.OnCancelListener downstreamListener) {
		this.owner=owner;
		this.cancelOnCancel=cancelOnCancel;
		this.interruptTask=interruptTask;
		this.downstreamListener=downstreamListener;
  }
	
	public void onCancel(DialogInterface dialog) {
		if (cancelOnCancel) {
			owner.cancel(interruptTask);
		}
		if (downstreamListener != null) {
			downstreamListener.onCancel(dialog);
		}
	}
}
