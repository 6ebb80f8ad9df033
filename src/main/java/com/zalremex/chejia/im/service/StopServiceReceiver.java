/*
 * Stops the owning MessageService when a broadcast's type extra equals 112; any other value, or a
 * missing one read as 0, is ignored.
 */
package com.zalremex.chejia.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.Constants;

class StopServiceReceiver extends BroadcastReceiver {
	final MessageService service;
	StopServiceReceiver(MessageService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch(intent.getIntExtra(Constants.typeOption, 0)) {
			case 112:
				service.stopSelf();
				break;
		}
	}

}
