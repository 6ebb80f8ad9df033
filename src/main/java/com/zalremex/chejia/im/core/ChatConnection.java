package com.zalremex.chejia.im.core;

import com.zalremex.chejia.im.chat.ChatMessageDispatcher;

public class ChatConnection {

	/**
	 * The listener ChatMessageDispatcher reports message results to.
	 */
	public interface MessageListener extends ChatMessageDispatcher.MessageListener {
	}
}
