/*
 * Redraws the chat history screen from the fragment's chatList whenever a message arrives, and the
 * message's what is not checked. It shows either the empty view or the list, then pushes chatList
 * into the adapter if one exists.
 */
package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
		// Exceptions here are printed and not rethrown, so a failed redraw does not reach the
		// caller.
		try
		{
			// Switches between the empty view and the list.
			if (this.fragment.chatList.size() > 0)
			{
				this.fragment.emptyView.setVisibility(View.GONE);
				this.fragment.chatListView.setVisibility(View.VISIBLE);
			}
			else
			{
				this.fragment.emptyView.setVisibility(View.VISIBLE);
				this.fragment.chatListView.setVisibility(View.GONE);
			}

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
