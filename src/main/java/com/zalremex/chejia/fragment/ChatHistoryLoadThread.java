/*
 * Rebuilds the unread chat list while holding the fragment's lock. It then replaces any queued
 * message 0 with a single new one, so the handler redraws once.
 */
package com.zalremex.chejia.fragment;

class ChatHistoryLoadThread extends Thread
{
	final TabChatHistoryFragment fragment;

	ChatHistoryLoadThread(TabChatHistoryFragment historyFragment)
	{
		this.fragment = historyFragment;
	}

	@Override
	public void run()
	{
		synchronized (this.fragment.lock)
		{
			this.fragment.loadUnreadList();
			this.fragment.handler.removeMessages(0);
			this.fragment.handler.sendEmptyMessage(0);
		}
	}
}
