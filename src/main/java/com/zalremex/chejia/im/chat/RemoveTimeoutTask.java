package com.zalremex.chejia.im.chat;

import java.util.TimerTask;

import com.zalremex.socket.packet.Packet;

class RemoveTimeoutTask extends TimerTask {
	final TimeoutManager owner;
	final Packet request;
	RemoveTimeoutTask(TimeoutManager owner, Packet request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		// Only the id is dropped and its timer ended, with no report, so the same packet id can be
		// scheduled again.
		owner.expire(request.getId());
	}
}
