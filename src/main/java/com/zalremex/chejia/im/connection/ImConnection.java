package com.zalremex.chejia.im.connection;

import android.app.Service;
import android.content.Context;

import com.zalremex.socket.ConnectionConfig;
import com.zalremex.socket.SocketService;

/**
 * The chat client's connection: a SocketService that also keeps the application context for the
 * listener.
 */
public class ImConnection extends SocketService {

	private final Context context;

	public ImConnection(Service service, ConnectionConfig config) {
		super(service, config);
		context = service.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public void close() {
		release();
	}
}
