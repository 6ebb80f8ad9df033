package com.zalremex.chejia.im.chat;

import java.util.TimerTask;

import com.zalremex.socket.packet.Packet;

class AppraisersTimeoutTask extends TimerTask {
	final TimeoutManager owner;
	final Packet request;

	AppraisersTimeoutTask(TimeoutManager owner, Packet request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		// The failure is reported before the id is removed and the timer ended. A schedule for
		// this id made from inside the callback is therefore ignored.
		owner.callback.onAppraisersFailed(owner.broadcastManager, "获取列表超时");
		owner.expire(request.getId());
	}
}
