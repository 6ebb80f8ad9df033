package com.zalremex.chejia.net;

import android.view.View;

/**
 * Closes the dialog, then hands the click on to the caller's listener, which may be null.
 */
class MessageDialogCancelListener extends UpdateDialogOkListener {
	MessageDialogCancelListener(MessageDialog dialog, View.OnClickListener listener){
		super(dialog, listener);
	}
}
