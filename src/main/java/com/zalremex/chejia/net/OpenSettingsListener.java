/*
 * Settings button handler: opens the system settings screen, then closes the dialog. NEW_TASK is
 * needed because the dialog's context may not be an activity.
 */
package com.zalremex.chejia.net;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener{
	final NetExceptionDialog dialog;
	OpenSettingsListener(NetExceptionDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.getContext().startActivity(intent);
		dialog.dismiss();
	}
}
