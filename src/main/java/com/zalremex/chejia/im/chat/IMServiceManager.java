/*
 * Owns the socket connection and the heartbeat for the hosting Service as a process-wide
 * singleton. init creates it once and schedules the keep-alive; later calls only swap in the new
 * Service and its context. connect replaces any old ImConnection and HeartBeatManager with fresh
 * ones. disconnect stops both and clears the singleton, so the next init starts over.
 */
package com.zalremex.chejia.im.chat;

import android.app.Service;
import android.content.Context;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.im.connection.ConnectionListener;
import com.zalremex.chejia.im.connection.ImConnection;
import com.zalremex.chejia.im.error.PingNotInitException;
import com.zalremex.chejia.receiver.IMReceiver;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.socket.ConnectionConfig;
import com.zalremex.socket.ConnectionState;
import com.zalremex.socket.log.Logger;

/**
 * 通信管理者
 */
public class IMServiceManager {
	public static IMServiceManager instance;
	private Context context;
	private Service service;
	private ImConnection imClient;
	private HeartBeatManager heartBeat;

	public IMServiceManager(Service service) {
		this.context = service.getApplicationContext();
		this.service = service;
		IMReceiver.scheduleKeepLive(service);
	}

	public static synchronized IMServiceManager init(Service service) {
		if (instance == null) {
			instance = new IMServiceManager(service);
		} else {
			instance.updateService(service);
		}
		return instance;
	}

	private void updateService(Service service) {
		this.context = service.getApplicationContext();
		this.service = service;
	}

	public void connect(boolean forcedConnect) {
		// forcedConnect bypasses canConnect, so a client that is connecting or connected is closed
		// and replaced.
		if (canConnect() || forcedConnect) {
			try {
				if (imClient != null) {
					imClient.close();
				}
				ConnectionListener listener = new ConnectionListener();
				imClient = new ImConnection(service, new ConnectionConfig().setHost(Constants.chatHost).setPort(Constants.chatPort).withListener(listener).retry(3).setTimeout(20000));
				// The listener is linked after the connection is built because the config needs
				// the listener first.
				listener.setConnection(imClient);
				imClient.connect();
				// The old heartbeat stops before one is obtained for the new client and its alarm
				// restarted.
				if (heartBeat != null) {
					heartBeat.stop();
				}
				heartBeat = HeartBeatManager.getInstance(imClient, context);
				this.heartBeat.restartAlarm();
			} catch (Exception e) {
				// Any failure here only marks the state as disconnected; no exception reaches the
				// caller.
				ConnectionState.setDisconnected();
			}
		}

	}

	private boolean canConnect() {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Logger.log("网络不可用");
			return false;
		}
		boolean connecting = ConnectionState.isConnecting();
		boolean connected = ConnectionState.isConnected();
		if (connecting || connected) {
			return false;
		}
		return true;
	}

	public void disconnect() {
		try {
			// A heartbeat that was never set up throws PingNotInitException. It is printed, and
			// the client is still closed.
			HeartBeatManager.getExistingInstance().stop();
		} catch (PingNotInitException e) {
			e.printStackTrace();
		}
		if (imClient != null) {
			imClient.close();
		}
		this.service = null;
		this.context = null;
		instance = null;
	}
}
