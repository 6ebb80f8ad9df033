/*
 * Default cancel-button handler for the update dialog; it only dismisses until setCancelListener
 * replaces it.
 */
package com.zalremex.chejia.net;

import android.view.View;

class UpdateDialogDismissListener implements View.OnClickListener{
	final UpdateDialog dialog;
	UpdateDialogDismissListener(UpdateDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
