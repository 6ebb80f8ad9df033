/*
 * Builds an unread-chat summary from the newest message of a conversation.
 */
package com.zalremex.chejia.bean;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.im.chat.AppraiserCache;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;

import java.io.Serializable;

public class ChatUnread implements Serializable {
	private static final long serialVersionUID = 6805153717618935293L;
	public String last_msg;
	public int count;
	public String user_img;
	public int time;
	public String friendId;
	public String sessionId;
	public String user;
	public String name;// 名字
	public int msgType;
	public String phone;
	public AppraiserBean appr;

	public ChatUnread(ChatMessageBean bean) {
		// A null message leaves every field at its default.
		if (bean == null) {
			return;
		}
		friendId = bean.getFriendId();
		appr = AppraiserCache.getInstance().findById(friendId);
		if (appr != null) {
			// The image is set only when the appraiser is in the cache.
			user_img = appr.get_img();
		}
		last_msg = Constants.ChatMessageTexts.messageToText(bean);
		time = bean.time;
		// The user id and friend id are joined as text; for example, 12 and "34" give "1234".
		sessionId = UserSession.getUserIdAsInt() + friendId;

		// Adds one to the stored unread count for the message that arrived.
		count = LocalDbUtils.getUnreadCount(friendId) + 1;

		user = UserSession.getUserIdAsInt() + "";
		name = bean.name;
		phone = bean.phone;
	}

	public ChatUnread() {
	}

}
