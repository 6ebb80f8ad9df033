/*
 * Cancel button handler: clears the static flag so showIfNetworkDown stops prompting, then closes
 * the dialog.
 */
package com.zalremex.chejia.net;

import android.view.View;

class NetExceptionCancelListener implements View.OnClickListener{
	final NetExceptionDialog dialog;
	NetExceptionCancelListener(NetExceptionDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		NetExceptionDialog.exceptionDialogEnabled = false;
		dialog.dismiss();
	}
}
