/*
 * Holds one chat message, either composed locally or built from a received ChatMessageData, and
 * converts it back into a ChatMessageData for sending. Integer codes in state and msgType drive
 * the is-methods. File messages keep their path before a "|" in message. sendFile stores the view
 * holder that later progress, success and failure callbacks update.
 */
package com.zalremex.chejia.bean;

import com.zalremex.chejia.adapter.ChatAdapter;
import com.zalremex.chejia.im.chat.AppraiserCache;
import com.zalremex.chejia.im.chat.ChatFileUploader;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UniqueKeyUtil;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.socket.model.ChatMessageData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;

public class ChatMessageBean implements Serializable {
	private static final long serialVersionUID = 7019049672425588192L;
	/**
	 * Defaults to -1 until an order is assigned; getSessionOrd returns this value.
	 */
	public long msg_order = -1l;

	public long id;
	public String sessionId;// 转为会话ID

	private ChatAdapter.ChatViewHolder curHolder;

	/**
	 * 消息发送状态。
	 */
	public int state = 1;// -1 发送失败 1 发送中 2发送成功
	public String uid;
	public String aid;

	public int msgType;

	/**
	 * Receives the data's type code; other shown code only sets it.
	 */
	public int type;
	/**
	 * 类型为文字时，表示文字内容；
	 * 类型为图片时，表示图片地址；
	 * 类型为地图位置时，表示经纬度；
	 */
	public String message;
	public int time;// 消息发送时间
	public String name;// 名字
	public String headImg;
	public String phone;
	/**
	 * 1 自己发的消息 0接受该消息
	 */
	public int flagMyMsg;// 标识是否为自己的信息
	public String soundFile;

	public int showTime;// 是否显示消息时间
	public boolean playingSpeeker = false;
	/**
	 * Resolved from the received city id; nothing shown here reads it.
	 */
	private String city; // 对方城市
	public String unequalKey;

	public ChatMessageBean() {
	}

	public long getSessionOrd() {
		return this.msg_order;
	}

	/**
	 * Builds an outgoing message. flagMyMsg is 1, so isComMsg is false, and msgType 1 makes it a
	 * text message. The session key comes from the friend id.
	 */
	public ChatMessageBean(String message, String friendId) {
		this.id = generateID();
		this.message = message;
		setUid("" + UserSession.getUserIdAsInt());
		setAid(friendId);
		this.time = CommonUtils.getNowSeconds();
		sessionId = UniqueKeyUtil.withUniqueId(friendId);
		flagMyMsg = 1;// 自己发消息
		msgType = 1;
	}
	/**
	 * Builds a received message. flagMyMsg stays 0, so isComMsg is true, and a time of 0 is
	 * replaced by the current seconds.
	 */
	public ChatMessageBean(ChatMessageData data) {
		this.id = generateID();
		setUid("" + data.getUid());
		setAid("" + data.getAid());
		this.message = data.getMessage();
		this.time = data.getTime();
		if (time == 0) {
			time = CommonUtils.getNowSeconds();
		}
		sessionId = UniqueKeyUtil.withUniqueId(getFriendId());
		type = data.getType();
		msgType = data.getMsgType();
		headImg = data.getHeadImg();
		// Name and phone come from the JSON info; if parsing fails, info is null and both stay
		// unset.
		ChatExtendsMsgBean info = parseInfo(data.getInfo());
		if (info != null) {
			name = info.name;
			phone = info.pn;
		}
		city = LocalDbUtils.getCityName(data.getCityId());
		unequalKey = data.getUnequalKey() + "";
	}

	private long generateID() {
		// Continues after the last stored message order. For example, a last order of 41 gives 42,
		// and a negative result falls back to the current time in milliseconds.
		long id = LocalDbUtils.getLastMsgOrder();
		if (id >= 0) {
			id++;
		} else {
			id = System.currentTimeMillis();
		}
		return id;
	}

	/**
	 * 是否是接收的
	 */
	public boolean isComMsg() {

		if (flagMyMsg == 1) {
			return false;
		}

		return true;
	}

	/**
	 * 生成待发送的消息
	 */
	public ChatMessageData getChat() {

		ChatMessageData data = new ChatMessageData();
		// The send time is taken from the clock at build time, not from this.time.
		data.setTime((int) (System.currentTimeMillis() / 1000l));
		data.setMessage(this.message);
		// Ids that are not numeric are skipped, and the data keeps its own defaults for them.
		try {
			data.setUid(Integer.parseInt(getUid()));
			data.setAid(Integer.parseInt(getAid()));
		} catch (Exception ex) {
		}
		data.setCityCode(AppPreferences.currentInstance().getCurCityCode());

		data.setMsgType((byte) this.msgType);
		UserInfo u = UserSession.getUser();
		if (u != null) {
			data.setHeadImg(u.img);
		}
		return data;
	}

	/**
	 * Returns null when the JSON cannot be parsed.
	 */
	private ChatExtendsMsgBean parseInfo(String json) {
		ChatExtendsMsgBean info = null;
		try {
			info = new Gson().fromJson(json, new TypeToken<ChatExtendsMsgBean>() {
			}.getType());
		} catch (Exception e) {

		}
		return info;
	}

	/**
	 * 是否正在发送
	 */
	public boolean isSending() {
		return state == 1;
	}

	/**
	 * 消息是否发送成功
	 */
	public boolean isSucess() {
		return state == 2;
	}

	public boolean isFaild() {
		return state == -1;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getFriendId() {
		return aid;
	}

	public String getMyId() {
		return "" + UserSession.getUserIdAsInt();
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public boolean isTextType() {
		return msgType == 1;
	}

	public boolean isImageType() {
		return msgType == 2;
	}

	public boolean isAppr() {
		return msgType == 5;
	}
	public boolean isCarType() {
		return msgType == 4;
	}

	public boolean isMapType() {
		return msgType == 3;
	}
	
	public boolean isSoundType() {
		return msgType == 6;
	}

	public void showTime(boolean show) {
		if (show) {
			showTime = 1;
		} else {
			showTime = 0;
		}
	}

	public int getShowTime() {
		return showTime;
	}

	public boolean isShowTime() {
		return showTime == 1;
	}

	public boolean isUploadFaild() {
		// Besides -1, 1 and 2, state uses -2 for a failed file upload and 4 for an upload in
		// progress.
		return -2 == state;
	}

	public boolean isUploading() {
		return 4 == state;
	}

	/**
	 * 获取聊天文件路径。
	 */
	public String getFilePath() {
		int index = message.indexOf("|");
		String filePath = message.substring(0, index);
		if (filePath.startsWith("file://")) {
			filePath = ImageDownloader.Scheme.FILE.crop(filePath);
		}
		return filePath;
	}

	public void sendFile(ChatAdapter.ChatViewHolder holder) {
		curHolder = holder;
		ChatFileUploader uploader = ChatFileUploader.getInstance();
		// Image messages go to sendMessage and sound messages to resend; other types send nothing.
		if (isImageType()) {
			uploader.sendMessage(this, holder.position);
		} else if(isSoundType()){
			uploader.resend(this, holder.position);
		}
	}

	public void setProgress(int progress, int position) {
		// sendFile must have set curHolder first. The update applies only while the holder still
		// shows the same list position.
		if (position == curHolder.position) {
			curHolder.setProgress(progress);
		}
	}

	public void setFileSuccess(int position) {
		if (position == curHolder.position) {
			curHolder.onSendSuccess(this);
		}
	}

	public void setFileFail(int position) {
		if (position == curHolder.position) {
			curHolder.onSendFail(this);
		}
	}

	public String getUrl() {
		// Same split as getFilePath, but the part before "|" is returned without cropping the
		// scheme.
		return message.substring(0, message.indexOf("|"));
	}

	public RateResult getRateResult() {
		RateResult result = null;
		try {
			// Treats message as JSON for a rate result; a parse failure prints the trace and
			// returns null.
			result = new Gson().fromJson(this.message, new TypeToken<RateResult>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getFriendName() {
		// Returns an empty string when the friend is not in the cache.
		AppraiserBean info = AppraiserCache.getInstance().getById(getFriendId());
		if (info != null) {
			return info.get_name();
		}
		return "";
	}

	public void setLocalPath(String path) {
		soundFile = path;
	}

	public String getLocalPath() {
		return soundFile;
	}
}
