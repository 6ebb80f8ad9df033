/*
 * Acts on the item picked in the chat history long-press dialog. Item 0 deletes one session's
 * messages and item 1 clears all message data. Both then drop the matching unread counts, reload
 * the chat list and broadcast an unread update. Any other item only closes the dialog.
 */
package com.zalremex.chejia.fragment;

import android.content.DialogInterface;

import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.LocalDbUtils;

class ChatHistoryDialogListener implements DialogInterface.OnClickListener
{
	final ChatHistoryItemLongClickListener listener;

	final ChatUnread unread;

	ChatHistoryDialogListener(ChatHistoryItemLongClickListener longClickListener, ChatUnread chatUnread)
	{
		this.listener = longClickListener;
		this.unread = chatUnread;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			LocalDbUtils.deleteSessionData(this.unread.sessionId);
			// The unread entry is removed by friendId, while the database delete uses sessionId.
			this.listener.fragment.unreadIndex.remove(this.unread.friendId);
			this.listener.fragment.reloadChats();
			this.listener.fragment.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
		}
		else
		{
			if (which != 1)
			{
				dialog.dismiss();
				return;
			}

			LocalDbUtils.clearAllMessageData();
			this.listener.fragment.unreadIndex.clear();
			this.listener.fragment.reloadChats();
			this.listener.fragment.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
		}
	}
}
