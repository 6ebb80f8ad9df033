package com.zalremex.chejia.im.core;

import com.zalremex.chejia.im.chat.ChatNotifier2;

public class ChatConnection {

	/**
	 * The listener ChatNotifier2 reports message results to.
	 */
	public interface MessageListener extends ChatNotifier2.MessageListener {
	}
}
