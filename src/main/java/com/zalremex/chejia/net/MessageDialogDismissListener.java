/*
 * Default click handler for the message dialog's cancel button; it only dismisses the dialog until
 * a caller installs its own handler.
 */
package com.zalremex.chejia.net;

import android.view.View;

class MessageDialogDismissListener implements View.OnClickListener{
	final MessageDialog dialog;
	MessageDialogDismissListener(MessageDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
