package com.zalremex.chejia.im.connection;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.bean.OnlineState;
import com.zalremex.chejia.im.chat.AppraiserCache;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.chat.HeartBeatManager;
import com.zalremex.chejia.im.chat.TimeoutManager;
import com.zalremex.chejia.im.error.PingNotInitException;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.socket.ConnectionState;
import com.zalremex.socket.data.AppraiserListPacket;
import com.zalremex.socket.listener.SocketListener;
import com.zalremex.socket.log.Logger;
import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.packet.PacketDecoder;

/**
 * Hands the events of one connection to the chat logic: each packet type from the server to its
 * ChatManager handler, with the heartbeat and request timeout bookkeeping.
 */
public class ConnectionListener implements SocketListener {

	private ImConnection connection;
	/**
	 * Set while connected, so a lost connection reconnects but a failed attempt does not.
	 */
	private boolean connected;

	public void setConnection(ImConnection connection) {
		this.connection = connection;
	}

	private Context getContext() {
		return connection.getContext();
	}

	private LocalBroadcastManager getBroadcastManager() {
		return LocalBroadcastManager.getInstance(getContext());
	}

	private TimeoutManager getTimeouts(ChatManager chat) {
		return TimeoutManager.getInstance(getBroadcastManager(), chat);
	}

	@Override
	public void onConnected() {
		connected = true;
		ChatManager chat = ChatManager.getInstance(connection);
		// A login left pending on an earlier connection would block this one.
		chat.reset();
		chat.login(getContext());
	}

	@Override
	public void onError(Exception e) {
		Logger.log("connection error: " + e.getMessage());
	}

	@Override
	public void onDisconnected() {
		ConnectionState.setDisconnected();
		ChatManager.getOrCreateInstance().reset();
		if (connected) {
			connected = false;
			MessageService.startIfLoggedIn(getContext());
		}
	}

	@Override
	public void onMessage(Packet packet) {
		try {
			HeartBeatManager.getExistingInstance().onDataReceived();
		} catch (PingNotInitException e) {
			Logger.log(e.getMessage());
		}
		Context context = getContext();
		LocalBroadcastManager broadcastManager = getBroadcastManager();
		ChatManager chat = ChatManager.getOrCreateInstance();
		getTimeouts(chat).cancel(packet);
		switch (packet.getType()) {
			case PacketDecoder.LOGIN:
				if (packet.getStatus() == 0) {
					chat.onUserLoggedIn(context, packet.getSessionKey());
					chat.sendOnlineState(OnlineState.getOnline());
					chat.requestOfflineMessages();
				} else {
					chat.onLoginFailed(broadcastManager, (String) packet.getData());
					if (packet.getStatus() == 2) {
						chat.showLoginFailedDialog(context);
					}
				}
				break;
			case PacketDecoder.CHAT:
				// Without a body it only confirms one of our messages, which cancel above covers.
				if (packet.getData() != null) {
					chat.handleChatPackets(context, packet);
				}
				break;
			case PacketDecoder.OFFLINE:
				chat.onOfflineMessages(context, packet);
				break;
			case PacketDecoder.APPRAISERS:
				chat.onAppraisersReceived(broadcastManager, packet);
				break;
			case PacketDecoder.APPRAISER_STATUS:
				try {
					AppraiserCache.getInstance().loadFrom(((AppraiserListPacket) packet.getData()).getAppraisers());
				} catch (Exception e) {
					e.printStackTrace();
				}
				broadcastManager.sendBroadcast(new Intent("com.zalremex.ACTION_UPDATE_STATUS"));
				break;
			case PacketDecoder.KICKED_OUT:
				chat.onKickedOut(context);
				break;
			case PacketDecoder.SESSION_EXPIRED:
				chat.onSessionExpired(context);
				break;
		}
	}

	/**
	 * A written request that waits for a reply gets its timeout; a written chat message is marked
	 * sent.
	 */
	@Override
	public void onMessageSent(Packet packet) {
		ChatManager chat = ChatManager.getOrCreateInstance();
		switch (packet.getType()) {
			case PacketDecoder.APPRAISERS:
			case PacketDecoder.CHAT:
			case PacketDecoder.LOGIN:
				getTimeouts(chat).scheduleTimeout(packet);
				break;
		}
		chat.broadcastChatPacket(getBroadcastManager(), packet);
	}

	@Override
	public void onMessageDropped(Packet packet) {
		if (packet.getType() == PacketDecoder.CHAT) {
			ChatManager.getOrCreateInstance().broadcastSendFailed(getBroadcastManager(), packet.getId());
		}
	}
}
