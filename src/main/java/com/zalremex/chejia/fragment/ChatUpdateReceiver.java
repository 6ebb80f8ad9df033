package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatUpdateReceiver extends BroadcastReceiver
{
	final TabChatFragment fragment;

	ChatUpdateReceiver(TabChatFragment chatFragment)
	{
		this.fragment = chatFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any broadcast updates the unread badge, and the intent is not inspected.
		this.fragment.updateUnreadBadge();
	}
}
