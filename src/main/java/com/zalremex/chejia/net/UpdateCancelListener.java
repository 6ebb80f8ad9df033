/*
 * Cancel handler for the app update dialog: in forced mode 1 it exits the app through
 * ActivityStack; in any other mode it does nothing itself.
 */
package com.zalremex.chejia.net;

import android.view.View;

import com.zalremex.chejia.util.ActivityStack;

class UpdateCancelListener implements View.OnClickListener{
	final AppUpdateTask owner;
	final int mode;
	UpdateCancelListener(AppUpdateTask owner, int mode){
		this.owner=owner;
		this.mode=mode;
	}

	@Override
	public void onClick(View v) {
		if (mode==1) {
			ActivityStack.getInstance().exitApp(true);
		}
	}
}
