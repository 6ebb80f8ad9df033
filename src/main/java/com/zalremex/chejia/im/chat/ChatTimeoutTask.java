package com.zalremex.chejia.im.chat;

import com.zalremex.socket.packet.Packet;

import java.util.TimerTask;

class ChatTimeoutTask extends TimerTask {
	final TimeoutManager owner;
	final Packet pendingRequest;

	ChatTimeoutTask(TimeoutManager timeoutManager, Packet request) {
		this.owner = timeoutManager;
		this.pendingRequest = request;
	}

	@Override
	public void run() {
		// Reports the timeout first, then drops the request id from the owner's pending timeouts
		// and ends its timer.
		this.owner.callback.onRequestTimeout(owner.broadcastManager, pendingRequest.getId());
		this.owner.expire(pendingRequest.getId());
	}
}
