/*
 * Holds one endpoint's config, socket, pipe and handler. ConnectThread reads these package-private
 * fields and replaces the socket. connect starts a ConnectThread only when the shared state is
 * neither connecting nor connected. disconnect stops the pipe, closes the socket and resets the
 * state so a later connect can run.
 */
package com.zalremex.socket;

import android.content.Context;
import android.os.Handler;

import com.zalremex.socket.listener.SocketListener;
import com.zalremex.socket.log.Logger;

import java.io.IOException;
import java.net.Socket;

public class SocketConnection {

	ConnectionConfig config;

	PipeManager pipe;
	Socket socket;
	/**
	 * Must be built on a thread with a Looper, since the no-argument Handler binds to it.
	 */
	Handler handler = new ConnectionHandler(this);
	SocketListener listener;
	String host;
	int port;
	private Context context;


	/**
	 * 配置Socket连接
	 *
	 * @param config ConnectionConfig
	 * @param context Context
	 */
	public SocketConnection(ConnectionConfig config, Context context) {
		super();
		this.config = config;
		host = config.getHost();
		port = config.getPort();
		this.context = context;
		listener = config.getListener();
		pipe = new PipeManager(listener);
		// An unconnected socket gives ConnectThread an object to lock and close on the first
		// connect.
		socket = new Socket();
	}

	/**
	 * 连接
	 */
	public synchronized void connect(){
		// when the socket was not connected,we start connect
		if(!ConnectionState.isConnecting() && !ConnectionState.isConnected()) {
			new ConnectThread(this).start();
		}
	}

	/**
	 * 断开
	 */
	public void disconnect() {
		// Stopping the pipe first sets the reader's stop flag before closing the socket breaks its
		// read.
		pipe.stop();
		closeSocket();
		// Back to disconnected, so connect will start a new thread.
		ConnectionState.reset();
	}

	/**
	 * 关闭Socket
	 */
	final void closeSocket() {

		// Each step catches and logs its IOException, so a second call or a never-connected socket
		// only logs errors.
		if (socket != null) {
			// close inputStream
			if (socket.isInputShutdown()) {
			} else {
				try {
					socket.shutdownInput();
				} catch (IOException e1) {
					Logger.log("error when shutdown the socket inputstream....");
				}
			}
			// close outputStream
			if (socket.isOutputShutdown()) {
			} else {
				try {
					socket.shutdownOutput();
				} catch (IOException e1) {
					Logger.log("error when shutdown the socket outstream....");
				}
			}
			// close socket
			if (socket.isClosed()) {
			} else {
				try {
					socket.close();
				} catch (IOException e2) {
					Logger.log("error when colse the socket ....");
				}
			}
		}
	}

	/**
	 * 获取通道
	 *
	 * @return PipeManager
	 */
	public PipeManager getPipe() {
		return pipe;
	}

}
