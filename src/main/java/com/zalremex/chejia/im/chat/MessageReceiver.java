/*
 * Forwards chat status broadcasts to the dispatcher's listener, but only while a listener is
 * registered and a current friend id is set.
 */
package com.zalremex.chejia.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.util.LogUtil;

class MessageReceiver extends BroadcastReceiver {
	final ChatMessageDispatcher dispatcher;
	MessageReceiver(ChatMessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override public void onReceive(Context context, Intent intent) {
		// A missing id extra reads as 0.
		long id = intent.getLongExtra("_ID", 0);
		if(dispatcher.listener != null && !dispatcher.hasNoCurrentFriend()) {
			switch(intent.getIntExtra("_TYPE", -1)) {
			case 291:
				Object obj = ChatIntents.getSerializableExtra(intent);
				if(obj != null) {
					ChatMessageBean message = (ChatMessageBean) obj;
					// A received message reaches the listener only if it belongs to the open
					// friend, and the listener is called with null rather than with a packet.
					if(dispatcher.currentFriendId.equals(message.getFriendId())) {
						dispatcher.listener.onMessageReceived(null);
					}
				}
				break;
			case 292:
				dispatcher.listener.onMessageFailed(id);
				break;
			case 293:
				LogUtil.log("message id:"+ id);
				dispatcher.listener.onMessageSent(id);
				break;
			}
		}
	}
}
