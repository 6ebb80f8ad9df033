/*
 * Android service that holds the chat connection: it builds an IMServiceManager on creation,
 * connects on each start command and disconnects on destroy. A local broadcast with the
 * service-manager action lets other code stop it through StopServiceReceiver.
 */
package com.zalremex.chejia.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.im.chat.IMServiceManager;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.socket.log.Logger;

public class MessageService extends Service {
	private IMServiceManager serviceManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public BroadcastReceiver stopReceiver = new StopServiceReceiver(this);
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("MessageService onCreate");
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		broadcastManager.registerReceiver(stopReceiver, new IntentFilter("com.zalremex.service.manager"));
		serviceManager = IMServiceManager.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Under START_STICKY the system may restart the service with a null intent; that case is
		// passed to connect as true.
		serviceManager.connect(intent == null);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.log("service onDestroy...");
		// While the app still counts as running, a keep-alive broadcast is sent; otherwise the
		// push tags are set again and the session key is cleared.
		if(AppPreferences.currentInstance().isRunning()) {
			sendBroadcast(new Intent("com.zalremex.chejia.ACTION_SERVICE_KEEPLIVE"));
		} else {
			IApplication.setJPushTags(this);
			UserSession.clearSessionKey();
		}
		serviceManager.disconnect();
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		broadcastManager.unregisterReceiver(stopReceiver);
		super.onDestroy();
		Logger.log("service onDestroyed");
	}

	/**
	 * Starts the service only when the preferences report the app as running.
	 */
	public static void startIfLoggedIn(Context context) {
		AppPreferences sp = AppPreferences.currentInstance();
		if(sp.isRunning()) {
			context.startService(new Intent(context, MessageService.class));
		}
	}

}
