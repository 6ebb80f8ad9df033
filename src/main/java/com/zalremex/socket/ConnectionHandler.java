/*
 * Turns ConnectThread's CONNECTED and CONNECT_FAILED messages into listener calls on this
 * handler's Looper thread; a failure gives onError, then onDisconnected.
 */
package com.zalremex.socket;

import android.os.Handler;
import android.os.Message;

class ConnectionHandler extends Handler {

	final SocketConnection connection;

	ConnectionHandler(SocketConnection connection) {
		// The no-argument Handler binds to the Looper of the thread that builds the connection.
		super();
		this.connection = connection;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

			case ConnectionState.CONNECTED:
				// 连接成功
				connection.listener.onConnected();
				break;

			case ConnectionState.CONNECT_FAILED:
				// 连接失败
				connection.listener.onError(new Exception("can not connect to "+ connection.host));
				connection.listener.onDisconnected();
				break;

		}
	}

}
