package com.zalremex.chejia.im.chat;

import java.util.TimerTask;

import com.zalremex.socket.packet.Packet;

/**
 * Timer task that reports a login timeout to the owner's callback, then drops the login's id and
 * ends its timer.
 */
class LoginTimeoutTask extends TimerTask {
	final TimeoutManager owner;
	final Packet request;

	LoginTimeoutTask(TimeoutManager owner, Packet request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		this.owner.callback.onLoginTimeout(owner.broadcastManager, "咨询通讯登录超时");
		this.owner.expire(request.getId());
	}
}
