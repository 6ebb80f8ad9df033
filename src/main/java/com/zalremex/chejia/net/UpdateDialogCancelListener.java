package com.zalremex.chejia.net;

import android.view.View;

/**
 * Closes the dialog, then hands the click on to the caller's listener, which may be null.
 */
class UpdateDialogCancelListener implements View.OnClickListener{
	final UpdateDialog dialog;
	final View.OnClickListener listener;
	UpdateDialogCancelListener(UpdateDialog dialog, View.OnClickListener listener){
		this.dialog=dialog;
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
