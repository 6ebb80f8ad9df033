package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;

class ChatHistoryHandler extends Handler
{
	final TabChatHistoryFragment fragment;

	ChatHistoryHandler(TabChatHistoryFragment historyFragment)
	{
		this.fragment = historyFragment;
	}

	@Override
	public void handleMessage(Message message)
	{
		// Exceptions are printed and swallowed.
		try
		{
			// Switches between the empty view and the list; 8 is GONE and 0 is VISIBLE.
			if (this.fragment.chatList.size() > 0)
			{
				this.fragment.emptyView.setVisibility(8);
				this.fragment.chatListView.setVisibility(0);
			}
			else
			{
				this.fragment.emptyView.setVisibility(0);
				this.fragment.chatListView.setVisibility(8);
			}

			// chatAdapter may be null, but visibility is still updated.
			if (this.fragment.chatAdapter != null)
			{
				this.fragment.chatAdapter.updateData(this.fragment.chatList, true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
