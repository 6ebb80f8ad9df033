package com.zalremex.chejia.net;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, then hands the click on to the caller's listener, which may be null. The
 * other buttons of the update and message dialogs do the same.
 */
class UpdateDialogOkListener implements View.OnClickListener{
	final Dialog dialog;
	final View.OnClickListener listener;
	UpdateDialogOkListener(Dialog dialog, View.OnClickListener listener){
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
