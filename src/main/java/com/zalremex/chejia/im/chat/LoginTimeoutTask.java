package com.zalremex.chejia.im.chat;

import java.util.TimerTask;

/**
 * Timer task that reports a login timeout to the owner's callback.
 */
class LoginTimeoutTask extends TimerTask {
	final TimeoutManager owner;

	LoginTimeoutTask(TimeoutManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.callback.onLoginTimeout(owner.broadcastManager, "咨询通讯登录超时");
	}
}
