/*
 * Reloads the chat history whenever any broadcast it is registered for arrives, and the intent's
 * action and extras are never checked.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatHistoryUpdateReceiver extends BroadcastReceiver
{
	final TabChatHistoryFragment fragment;

	ChatHistoryUpdateReceiver(TabChatHistoryFragment historyFragment)
	{
		this.fragment = historyFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.fragment.reloadChats();
	}
}
