/*
 * Decides, for each incoming chat message, whether it counts as unread and whether to alert the
 * user, based on which friend's chat is on screen. A chat screen sets the current friend id and
 * registers a listener, and the shared receiver then forwards local broadcasts to that listener. A
 * message for another friend, or any message while suppressed or with no friend set, is counted as
 * unread, announced by local broadcast and, if asked, shown as a notification.
 */
package com.zalremex.chejia.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.socket.packet.Packet;

/**
 *当chat界面不在前台运行的时候，需要发送未读信息广播，添加到列表
 *带有这个id 的chat界面在前台时，消息不计未读
 */
public class ChatMessageDispatcher {
	private static ChatMessageDispatcher instance;
	String currentFriendId;
	MessageListener listener;
	/**
	 * One receiver lives as long as the instance, so registerReceiver and unregisterReceiver hand
	 * the same object to the broadcast manager.
	 */
	BroadcastReceiver receiver = new MessageReceiver(this);
	private boolean suppressed;


	public static synchronized ChatMessageDispatcher getInstance() {
		if(instance == null) {
			instance = new ChatMessageDispatcher();
		}
		return instance;
	}

	public void setCurrentFriendId(String friendId) {
		this.currentFriendId = friendId;
	}

	public void clearCurrentFriendId() {
		currentFriendId = null;
	}

	/**
	 * Sets the stored unread count for friendId to zero, then sends an unread intent with no
	 * record attached.
	 */
	public void notifyUnreadChanged(String friendId,LocalBroadcastManager broadcastManager) {
		LocalDbUtils.updateUnreadCount(friendId, 0);
		broadcastManager.sendBroadcast(ChatIntents.createUnreadIntent(null));
	}

	public void onNewMessage(Context context, ChatMessageBean msg, boolean needbroadcast) {
		ChatUnread unread = new ChatUnread(msg);
		// isSuppressed is checked first and is true when no friend is set, so equals is never
		// called on a null current id.
		boolean away = isSuppressed() || !getCurrentFriendId().equals(msg.getFriendId());
		if(!away) {
			unread.count=0;
		}
		// Every message gets an unread record, even one read on screen; saved first, so the
		// notification's total counts this message too.
		LocalDbUtils.saveUnread(unread);
		if(away) {
			sendUnreadBroadcast(context);
			if(needbroadcast) {
				broadcastAndNotify(context, msg);
			}
			// Messages marked as appraiser messages are also stored separately, but only when the
			// chat is not open.
			if(msg.isAppr()) {
				LocalDbUtils.saveUnApprMsg(msg);
			}
		}
	}

	private void sendUnreadBroadcast(Context context) {
		LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
		broadcaster.sendBroadcast(ChatIntents.justUnreadIntent());
	}

	public void handleNewMessage(Context context,ChatMessageBean message) {
		onNewMessage(context, message,true);
	}


	public void registerReceiver(LocalBroadcastManager broadcastManager,MessageListener listener) {
		IntentFilter filter=new IntentFilter("com.zalremex.action_msg");
		broadcastManager.registerReceiver(receiver, filter);
		this.listener = listener;
	}

	public void unregisterReceiver(LocalBroadcastManager broadcastManager) {
		broadcastManager.unregisterReceiver(receiver);
		listener = null;
	}

	protected boolean hasNoCurrentFriend() {
		return currentFriendId == null;
	}

	public String getCurrentFriendId() {
		return currentFriendId;
	}

	private void broadcastAndNotify(Context context, ChatMessageBean msg) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.createUnreadIntent(new ChatUnread(msg)));
		showNotification(context, msg);
	}

	private void showNotification(Context context, ChatMessageBean msg) {
		int total = LocalDbUtils.getTotalUnreadCount();
		String title = "您有未读消息";
		// A zero total keeps the generic title; a total of 3 gives a title that names 3 unread
		// messages.
		if(total != 0) {
			title = "您有" + total + "条未读消息";
		}
		String content = "";
		String text;
		if(msg != null) {
			text = msg.getFriendName() + "发来一条消息";
			content = Constants.ChatMessageTexts.messageToText(msg);
		} else {
			text = title;
		}
		ChatNotifier.showNotification(title, text, content, context);
	}

	public static interface MessageListener {
		void onMessageReceived(Packet message);
		void onMessageSent(long id);
		void onMessageFailed(long id);
	}

	public void suppress() {
		suppressed = true;
	}

	public void unsuppress() {
		suppressed = false;
	}

	public boolean isSuppressed() {
		// Suppression holds while flagged or while no friend id is set, so clearCurrentFriendId
		// alone makes every later message count as unread.
		return suppressed || hasNoCurrentFriend();
	}



}
