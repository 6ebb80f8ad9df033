/*
 * Client side of the chat socket protocol. It builds Packets of each PacketDecoder type (chat,
 * state, login, offline, receipt, appraisers, order reply and order request) and writes them to
 * the shared ImConnection. It also turns replies and events into local database writes,
 * LocalBroadcastManager intents and dialogs. One instance lives in a static field and is kept
 * across connections. Each send first checks isConnected: sendMessage throws when offline, and
 * every other sender just skips. loggingIn and the per-session time map are the state shared
 * between calls, and reset clears both.
 */
package com.zalremex.chejia.im.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.OnlineState;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.im.connection.ImConnection;
import com.zalremex.chejia.im.error.ServerUnreachableException;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.service.DeviceLoginService;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.Constants;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LocationHelper;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.socket.ConnectionState;
import com.zalremex.socket.data.AppraiserListPacket;
import com.zalremex.socket.data.LoginPacket;
import com.zalremex.socket.data.OfflineMessagesPacket;
import com.zalremex.socket.data.OrderReplyPacket;
import com.zalremex.socket.data.ReceiptPacket;
import com.zalremex.socket.data.StatePacket;
import com.zalremex.socket.data.UserRequestPacket;
import com.zalremex.socket.log.Logger;
import com.zalremex.socket.model.ChatMessageData;
import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.packet.PacketDecoder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatManager {

	/**
	 * chat notifier
	 */
	private ChatMessageDispatcher dispatcher;

	/**
	 * Lets sendLoginRequest send only one login packet at a time. It is cleared by the login
	 * result (onUserLoggedIn, onLoginFailed, showLoginFailedDialog) and by reset.
	 */
	public boolean loggingIn;

	/**
	 * Null when the instance came from getOrCreateInstance. isConnected then reports false, so
	 * every send is skipped until getInstance supplies a connection.
	 */
	ImConnection connection;
	static ChatManager instance;

	public ChatManager(ImConnection connection) {
		this.connection = connection;
		dispatcher = ChatMessageDispatcher.getInstance();
	}

	/**
	 * The first call creates the instance. Later calls only swap the connection, so loggingIn,
	 * sessionTimes and the dialog state carry over to the new socket.
	 */
	public static synchronized ChatManager getInstance(ImConnection connection) {
		if (instance == null) {
			instance = new ChatManager(connection);
		} else {
			instance.setConnection(connection);
		}

		return instance;
	}

	private void setConnection(ImConnection connection) {
		this.connection = connection;
		dispatcher = ChatMessageDispatcher.getInstance();
	}

	/**
	 * Not synchronized, unlike getInstance. The instance it creates has no connection.
	 */
	public static ChatManager getOrCreateInstance() {

		if (instance == null) {
			instance = new ChatManager(null);
		}
		return instance;
	}

	/**
	 * Stores the message before trying the network. It marks show time, saves the row, reads
	 * msg_order back from the database and writes the conversation summary, and only then sends.
	 * When offline, the row and summary are already written, state -1 is set on the bean, and
	 * ServerUnreachableException is thrown, so nothing is returned.
	 */
	public ChatMessageBean sendMessage(ChatMessageBean message) throws ServerUnreachableException {
		Packet packet = new Packet();
		packet.setId(message.id);
		packet.setType(PacketDecoder.CHAT);
		ChatMessageData chat = message.getChat();
		chat.setFlag((byte) 1);
		packet.setData(chat);

		message.type = 1;

		markShowTime(message);

		LocalDbUtils.saveMessage(message);

		// The order is taken from the database after the save, not set on the bean beforehand.
		message.msg_order=LocalDbUtils.getMaxMsgOrder(message.getFriendId());

		saveUnreadRecord(message);

		if (isConnected()) {
			connection.send(packet);
		} else {
			message.state = -1;
			throw new ServerUnreachableException("连接不到服务器，发送失败~");
		}
		return message;
	}

	/**
	 * Count 0 because the latest message is the user's own. last_msg holds the text form of the
	 * message for the summary.
	 */
	private void saveUnreadRecord(ChatMessageBean message) {
		ChatUnread unread = new ChatUnread(message);
		unread.count = 0;
		unread.last_msg = com.zalremex.chejia.Constants.ChatMessageTexts.messageToText(message);
		LocalDbUtils.saveUnread(unread);
	}

	/**
	 * send our current state to the server
	 */
	public void sendOnlineState(int state) {
		// Dropped without error when offline. The state and flag are cast to byte.
		if (isConnected()) {
			Packet packet = new Packet();
			packet.setType(PacketDecoder.STATE);
			StatePacket statePacket = new StatePacket();
			statePacket.setState((byte) state);
			statePacket.setFlag((byte) 1);
            statePacket.setUid(UserSession.getUserIdAsInt());
			packet.setData(statePacket);
			Logger.log("state:" + state);
			connection.send(packet);
		}
	}

	/**
	 * If a session key exists, offline is announced first. Login then uses the saved user's token,
	 * or failing that the phone number, always with an empty password. With neither, nothing
	 * happens. A call made while a login is pending is ignored by sendLoginRequest.
	 */
	public synchronized void reconnect() {
		if (UserSession.isLoggedIn()) {
			sendOnlineState(OnlineState.getOffline());
		}
		if (UserSession.hasValidUser()) {
			sendLoginRequest(UserSession.getUser().token, "");
		} else if (UserSession.hasCredentials()) {
			sendLoginRequest(UserSession.getPhone(), "");
		}
	}

	/**
	 * With no user and no credentials, the work goes to DeviceLoginService instead of the socket.
	 */
	public synchronized void login(Context context) {
		if (!UserSession.hasValidUser() && !UserSession.hasCredentials()) {
			DeviceLoginService.start(context);
		} else {
			reconnect();
		}
	}

	/**
	 * Verify if live connection to server is available, if not try to login
	 */
	public void ensureOnline(Context context) {
		// Three cases. When not connected, it starts MessageService and reports the appraiser
		// request as failed right away. When connected without a session, it reports failure and
		// logs in. Otherwise it asks for a location that may come from a cache up to 6 hours old
		// (6 * 3600 * 1000 = 21,600,000 ms); CityLocationListener then calls sendCityCode.
		if (!isConnected()) {
			MessageService.startIfLoggedIn(context);
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
			onAppraisersFailed(broadcastManager, "请检查您的网络并重试");
		} else if (!UserSession.isLoggedIn()) {
			Logger.log("获取评估师列表：session 不可用, 重新登录");
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
			onAppraisersFailed(broadcastManager, "正在登录服务器，请稍候重试");
			login(context);
		} else {
			//用户已经登录，获取定位
			LocationHelper.requestLocationWithCache(context, new CityLocationListener(this), 6 * 3600 * 1000L);
		}
	}

	/**
	 * City 0 is what CityLocationListener sends when the city is unknown. The brand id falls back
	 * to "" when AppPreferences has no current instance.
	 */
	protected void sendCityCode(int cityID) {
		if (isConnected()) {
			Packet packet = new Packet(true);
			packet.setType(PacketDecoder.APPRAISERS);
			UserRequestPacket request = new UserRequestPacket();
			request.setUid(UserSession.getUserIdAsInt());
			request.setCityId(cityID);
			AppPreferences preferences = AppPreferences.currentInstance();
			String brandID = preferences != null ? preferences.getCarBrandId() : "";
			request.setBrandId(brandID);
			packet.setData(request);
			connection.send(packet);
		}
	}

	/**
	 * loggingIn is set before the send. Only onUserLoggedIn, onLoginFailed, onLoginTimeout,
	 * showLoginFailedDialog and reset clear it, and until one of them runs every later call is
	 * ignored. When offline, nothing is sent and the flag is left false.
	 */
	public void sendLoginRequest(String name, String password) {
		Logger.log("isLogining=" + loggingIn);
		if (!loggingIn && isConnected()) {
			loggingIn = true;
			Logger.log("正在登录...");
			Packet packet = new Packet(true);
			LoginPacket loginPacket = new LoginPacket();
			loginPacket.setPlatform((byte) 2);
			loginPacket.setName(name);
			loginPacket.setAppKey(Constants.appKey);
			loginPacket.setAppSecret(Constants.appSecret);
			loginPacket.setAccessKey(UserSession.getAccessKey());
			loginPacket.setLoginType((byte) 1);
			loginPacket.setAppId(Constants.appId);
			loginPacket.setPassword(password);
			packet.setType(PacketDecoder.LOGIN);
			packet.setFlag((byte) 1);
			packet.setData(loginPacket);
			connection.send(packet);
		}
	}

	/**
	 * The request is an empty OfflineMessagesPacket. ackOfflineMessages later sends the same type
	 * with ack set to 1.
	 */
	public void requestOfflineMessages() {
		if (isConnected()) {
			Logger.log("获取离线消息...");
			Packet packet = createBaseRequest();
			packet.setType(PacketDecoder.OFFLINE);
			packet.setData(new OfflineMessagesPacket());
			connection.send(packet);
		}
	}

	/**
	 * Base for request packets: flag 1, status 0.
	 */
	private Packet createBaseRequest() {
		Packet packet = new Packet(true);
		packet.setFlag((byte) 1);
		packet.setStatus((byte) 0);
		return packet;
	}

	/**
	 * Only CHAT packets are handled, and their data is read as an OfflineMessagesPacket. Each
	 * message is stamped with the local time and saved. Only rows that saveMessage reports as
	 * inserted (> 0) are broadcast and passed to the dispatcher; repeats are only logged. Every
	 * id, repeats included, goes into one receipt, which is sent even for an empty batch.
	 */
	public void handleChatPackets(Context context, Packet packet) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		if (isChatPacket(packet)) {
			OfflineMessagesPacket msgPacket = (OfflineMessagesPacket) packet.getData();
			List<ChatMessageBean> messages = new ArrayList<ChatMessageBean>();
			List<String> messageIds = new ArrayList<String>();
			for (ChatMessageData data : msgPacket.getMessages()) {
				final ChatMessageBean bean = new ChatMessageBean(data);
				messageIds.add(data.getMessageId() + "");
				// The local clock in seconds replaces any time the sender set, and markShowTime
				// compares these values.
				bean.time = CommonUtils.getNowSeconds();

				markShowTime(bean);
				if (LocalDbUtils.saveMessage(bean) > 0) {

					messages.add(bean);
					Logger.log("新消息：" + bean.message);
					broadcastManager.sendBroadcast(ChatIntents.createMessageIntent(bean));
					dispatcher.handleNewMessage(context, bean);
				} else {
					Logger.log("重复发送的消息：" + bean.message);
				}
			}
			// acknowledge every received message id to the server
			ReceiptPacket receiptPacket = new ReceiptPacket();
			receiptPacket.setMessageIds(messageIds);
			receiptPacket.setUid(UserSession.getUserIdAsInt());
			sendReceipt(receiptPacket);
		}
	}

	private void sendReceipt(ReceiptPacket receiptPacket) {
		if (isConnected()) {
			Packet packet = new Packet();
			packet.setType(PacketDecoder.RECEIPT);
			packet.setData(receiptPacket);
			Logger.log("response to server uid=" + receiptPacket.getUid());
			connection.send(packet);
		}
	}

	/**
	 * Maps a session id to the time, in seconds, of the last message seen in it. It is held only
	 * in memory, and reset empties it.
	 */
	private HashMap<String, Integer> sessionTimes = new HashMap<String, Integer>();

	// show the time on the first message of a session and after a gap of more than two minutes
	private void markShowTime(ChatMessageBean message) {
		Integer lastTime = sessionTimes.get(message.sessionId);
		sessionTimes.put(message.sessionId, message.time);

		// Example: messages at 1000, 1100 and 1250. The first shows its time (no entry), the
		// second does not (gap 100), and the third does (gap 150 > 120). A gap of exactly 120 does
		// not count. The gap is measured from the previous message, not from the last one that
		// showed a time.
		if (lastTime == null) {
			message.showTime(true);
		} else if (message.time - lastTime > 60 * 2) {
			message.showTime(true);
		}
	}

	/**
	 * Marks the stored row -1 and broadcasts _TYPE 292 with the packet id, so screens can show the
	 * failure.
	 */
	public void broadcastSendFailed(LocalBroadcastManager broadcastManager, long packetId) {
		LocalDbUtils.updateMessageState(packetId, -1);
		Intent action = new Intent("com.zalremex.action_msg");
		action.putExtra("_TYPE", 292);
		action.putExtra("_ID", packetId);
		broadcastManager.sendBroadcast(action);
	}

	private boolean isChatPacket(Packet packet) {
		return packet != null && packet.getType() == PacketDecoder.CHAT;
	}

	/**
	 * A chat-type packet written to the server sets the stored message with its id to state 2,
	 * and the id is broadcast as a success.
	 */
	public void broadcastChatPacket(LocalBroadcastManager broadcastManager, Packet packet) {
		if (isChatPacket(packet)) {
			LocalDbUtils.updateMessageState(packet.getId(), 2);
			Intent action = ChatIntents.createSuccessIntent("com.zalremex.action_msg");
			action.putExtra("_ID", packet.getId());
			broadcastManager.sendBroadcast(action);
		}
	}

	/**
	 * Builds a type-4 message whose text is the RateResult as JSON, with the result's car and city
	 * set on the chat data. When offline, nothing is written and null is returned instead of
	 * throwing. When online, only the summary record is written before sending; saveMessage is not
	 * called here.
	 */
	public ChatMessageBean createRateMessage(String friendId, RateResult result) {
		ChatMessageBean bean = new ChatMessageBean("", friendId);
		bean.message = new Gson().toJson(result);
		bean.setMsgType(4);
		Packet packet = new Packet();
		packet.setId(bean.id);
		packet.setType(PacketDecoder.CHAT);
		ChatMessageData msgdata = bean.getChat();
		msgdata.setCar(result.car);
		msgdata.setCityId(result.cityID);
		msgdata.setFlag((byte) 1);
		packet.setData(msgdata);
		bean.type = 1;
		if (isConnected()) {
			saveUnreadRecord(bean);
			markShowTime(bean);
			connection.send(packet);
			return bean;
		} else {
			return null;
		}
	}

	private boolean isConnected() {
		// Needs both a connection object and the global ConnectionState to report connected.
		return connection != null && ConnectionState.isConnected();
	}

	public void logMessage(LocalBroadcastManager broadcastManager, String message) {
		Logger.log(message);
	}

	/**
	 * The stored session key is what HeartBeatManager puts on heartbeat packets. Success is
	 * broadcast on the login action.
	 */
	public void onUserLoggedIn(Context context, long key) {
		loggingIn = false;
		UserSession.setSessionKey(key);
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		broadcastManager.sendBroadcast(ChatIntents.createSuccessIntent("com.zalremex.action_login"));
	}

	public void onSessionExpired(Context context) {
		Logger.log("session 不可用，需要重新登录");
		// Goes through login, so a device with no user restarts device login instead of resending
		// credentials.
		login(context);
	}

	public void onLoginFailed(LocalBroadcastManager broadcastManager, String message) {
		// Clearing the flag lets the next sendLoginRequest go out.
		loggingIn = false;
		Logger.log(message);

		broadcastManager.sendBroadcast(ChatIntents.createErrorIntent("com.zalremex.action_login", message));

	}

	public void onAppraisersReceived(LocalBroadcastManager broadcastManager, Packet packet) {
		AppraiserCache cache = AppraiserCache.getInstance();

		// The data must be an AppraiserListPacket or the cast throws. A failure inside loadFrom is
		// only printed: the cache is still enabled and success is still broadcast.
		AppraiserListPacket appraiserList = (AppraiserListPacket) packet.getData();
		try {
			cache.loadFrom(appraiserList.getAppraisers());
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache.setEnabled(true);
		broadcastManager.sendBroadcast(ChatIntents.createSuccessIntent("com.zalremex.action.appraisers"));
	}

	/**
	 * A chat message with no confirmation from the server within the timeout is marked failed.
	 */
	public void onRequestTimeout(LocalBroadcastManager broadcastManager, long packetId) {
		broadcastSendFailed(broadcastManager, packetId);
	}

	public void onLoginTimeout(LocalBroadcastManager broadcastManager, String message) {
		// A login timeout is treated exactly like a refused login.
		onLoginFailed(broadcastManager, message);
	}

	public void onAppraisersFailed(LocalBroadcastManager broadcastManager, String message) {
		// Disables the appraiser cache and broadcasts the default error on the appraisers action.
		// The message text does not go into the intent.
		AppraiserCache cache = AppraiserCache.getInstance();
		cache.setEnabled(false);
		broadcastManager.sendBroadcast(ChatIntents.createDefaultErrorIntent("com.zalremex.action.appraisers"));
	}

	/**
	 * Null data is ignored. Otherwise every message is stored, broadcast locally as _TYPE 291 and
	 * passed to the notifier, with no duplicate filtering. One ack covers the batch.
	 */
	public void onOfflineMessages(Context context, Packet packet) {
		OfflineMessagesPacket offlinePacket = (OfflineMessagesPacket) packet.getData();
		if (offlinePacket == null) {
			doNothing();
		} else {
			// Unlike handleChatPackets, each message keeps the time from the server data, and the
			// ack is a single OFFLINE ack instead of a receipt listing ids.
			List<ChatMessageData> messageList = offlinePacket.getMessages();
			List<ChatMessageBean> messages = new ArrayList<ChatMessageBean>();

			for (ChatMessageData data : messageList) {
				ChatMessageBean bean = new ChatMessageBean(data);
				messages.add(bean);

				markShowTime(bean);
				LocalDbUtils.saveMessage(bean);
				LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.createMessageIntent(bean));
				dispatcher.onNewMessage(context, bean, false);
			}
			ackOfflineMessages();
		}

	}

	public void onKickedOut(Context context) {
		// The saved user is cleared before the dialog. The dialog appears only while some activity
		// is on the stack. It uses a system-alert window and cannot be dismissed by touch or back,
		// so one of its two buttons must be chosen.
		LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.managerIntent());

		UserSession.saveUser(null);
		if (!ActivityStack.getInstance().activities.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("悦行助手");
			builder.setMessage("您的账户已在其它设备登录,是否重新登录?").setPositiveButton("登录", new LoginDialogClickListener(this, context));
			builder.setNegativeButton("退出", new LogoutDialogClickListener(this));
			AlertDialog dialog = builder.create();
			Window window = dialog.getWindow();
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Intentionally empty; used for the null-data branch of onOfflineMessages.
	 */
	public void doNothing() {

	}

	public void ackOfflineMessages() {
		if (isConnected()) {
			Packet packet = createBaseRequest();
			packet.setType(PacketDecoder.OFFLINE);
			OfflineMessagesPacket ack = new OfflineMessagesPacket();
			ack.setAck((byte) 1);
			packet.setData(ack);
			connection.send(packet);
		}
	}

	/**
	 * Clears only the login flag and the show-time map; showLoginDialog and loginDialog keep their
	 * values.
	 */
	public void reset() {
		loggingIn = false;
		if (sessionTimes != null) {
			sessionTimes.clear();
		}

	}

	/**
	 * The user's rating of an appraiser (1 satisfied, 2 not) goes out as the reply to that
	 * appraiser's order.
	 */
	public void submitEvaluation(int state, String offerId) {
		sendOrderReply(state, offerId);
	}

	/**
	 * offerId is parsed only when connected. A non-numeric id then throws NumberFormatException,
	 * while offline it is never checked. The state is cast to byte.
	 */
	public void sendOrderReply(int state, String offerId) {
		if (isConnected()) {
			Packet packet = new Packet(true);
			packet.setType(PacketDecoder.ORDER_REPLY);
			OrderReplyPacket orderReplyPacket = new OrderReplyPacket();
			orderReplyPacket.setOfferId(Integer.parseInt(offerId));
			orderReplyPacket.setUid(UserSession.getUserIdAsInt());
			orderReplyPacket.setState((byte) state);
			packet.setData(orderReplyPacket);
			connection.send(packet);
		}
	}

	/**
	 * The arguments come in the reverse order of sendOrderReply (offerId first, then state).
	 */
	public void sendOrderRequest(String offerId, int state) {
		if (isConnected()) {
			Packet packet = new Packet(true);
			packet.setType(PacketDecoder.ORDER_REQUEST);
			UserRequestPacket userRequest = new UserRequestPacket();
			userRequest.setUid(UserSession.getUserIdAsInt());
			userRequest.setOfferId(Integer.parseInt(offerId));
			userRequest.setState((byte) state);
			packet.setData(userRequest);
			connection.send(packet);
		}
	}

	/**
	 * Once the cancel button clears it, showLoginFailedDialog shows nothing more. No method of
	 * this class sets it back.
	 */
	protected boolean showLoginDialog = true;

	/**
	 * Kept so that a second failure while the dialog is on screen does not stack another one.
	 */
	private AlertDialog loginDialog;

	public void showLoginFailedDialog(Context context) {
		// The flag is cleared even when no dialog is shown. A dialog needs the flag on, no login
		// dialog already showing, and at least one activity on the stack.
		loggingIn = false;
		if (showLoginDialog && (loginDialog == null || !loginDialog.isShowing()) && !ActivityStack.getInstance().activities.isEmpty()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage("聊天服务器登录失败，您需要重新登录").setPositiveButton("登录", new ReloginDialogClickListener(this, context));
			builder.setNegativeButton("取消", new CancelDialogClickListener(this));
			loginDialog = builder.create();
			Window window = loginDialog.getWindow();
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setCancelable(false);
			loginDialog.show();
		}
	}
}
