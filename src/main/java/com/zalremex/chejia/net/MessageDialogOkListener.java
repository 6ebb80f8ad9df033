package com.zalremex.chejia.net;

import android.view.View;

/**
 * Closes the dialog, then hands the click on to the caller's listener, which may be null.
 */
class MessageDialogOkListener extends UpdateDialogOkListener {
	MessageDialogOkListener(MessageDialog dialog, View.OnClickListener listener){
		super(dialog, listener);
	}
}
