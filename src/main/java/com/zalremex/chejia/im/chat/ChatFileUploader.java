/*
 * Uploads the files behind chat messages one at a time through NetLib. startUpload either starts
 * an UploadThread for the message or, while the static uploading flag is set, queues it in
 * pendingQueue. The thread calls uploadImage or uploadSound, which post 0 for progress, 10 for
 * failure or 20 for success to the UploadHandler. The thread then posts 30, and the handler clears
 * the flag and starts the next queued upload. currentMessage, currentTag, progress and progressMap
 * are shared between the worker thread and the handler.
 */
package com.zalremex.chejia.im.chat;

import android.os.Handler;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatCarInfoBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.PasswordEncoder;
import com.zalremex.chejia.util.FileExtensionUtil;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatFileUploader {
	static ChatFileUploader instance;
	ChatMessageBean currentMessage;
	ConcurrentLinkedQueue<QueuedUpload> pendingQueue = new ConcurrentLinkedQueue<ChatFileUploader.QueuedUpload>();
	int currentTag;
	float progress;
	protected boolean uploadSucceeded;

	/**
	 * Last known percentage per tag. An entry means the tag is queued or in flight, and
	 * startUpload uses it to skip queueing a tag twice.
	 */
	HashMap<Integer, Integer> progressMap;
	Handler handler;

	static boolean uploading;
	public ChatFileUploader() {
		this.progressMap = new HashMap<Integer, Integer>();
		// A Handler built with no arguments binds to the Looper of the constructing thread, so
		// getInstance must first run on a thread that has one, and messages are handled there.
		this.handler = new UploadHandler(this);
	}

	public static synchronized ChatFileUploader getInstance() {
		if (instance == null) {
			instance = new ChatFileUploader();
		}
		return instance;
	}

	public void sendMessage(final ChatMessageBean message, final int tag) {
		startUpload(message, tag);
	}

	public void resend(ChatMessageBean message, int tag) {
		startUpload(message, tag);
	}

	final synchronized void startUpload(ChatMessageBean message, int tag) {
		if (uploading) { // 若当前正在上传,则放到队列里面排队上传
			// A tag already in progressMap is not queued again; the caller only gets its stored
			// progress, e.g. 45 if the handler last recorded 45.
			if (!progressMap.containsKey(tag)) {
				pendingQueue.add(new QueuedUpload(message, tag));
				progressMap.put(tag, 0);
			}
			message.setProgress(progressMap.get(tag), tag);
			return;
		}
		uploading = true;
		this.currentMessage = message;
		this.currentTag = tag;
		if (!progressMap.containsKey(tag)) {
			progressMap.put(tag, 0);
		}
		message.setProgress(progressMap.get(tag), tag);
		new UploadThread(this).start();
	}

	final void uploadSound() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ChatCarInfoBean carInfo = LocalDbUtils.getChatCarInfo(currentMessage.getFriendId());
		// Without stored car info for the friend, the id parameter is "-1000".
		String mid = carInfo != null ? carInfo.message_id : "-1000";
		params.add(new BasicNameValuePair("id", mid));
		params.add(new BasicNameValuePair("aid", currentMessage.getAid()));
        params.add(new BasicNameValuePair("chat_uid", currentMessage.getUid()));
		try {
			String path = currentMessage.getLocalPath();
			LogUtil.log("上传文件" + path + ";大小:" + new File(path).length());
			// The upload name is the encoded message text plus ".spx"; no progress listener is
			// passed for sound.
			String response = NetLib.getInstance().uploadFile(path, params, null, PasswordEncoder.encode(currentMessage.message) + ".spx", "userfile");
			Gson gson = new Gson();
			BaseGsonBean<UploadImage> bean = gson.fromJson(response, new UploadResultToken(this).getType());
			LogUtil.log("文件服务器地址:" + bean.data.url);
			if (bean.isSuccess()) {
				// The local URL inside the message text is replaced with the server URL before the
				// handler sends the message on.
				currentMessage.message = currentMessage.message.replace(currentMessage.getUrl(), bean.data.url);
				handler.sendEmptyMessage(20);
			} else {
				handler.sendEmptyMessage(10);
			}
		} catch (Exception e) {
			// Any exception, including one from parsing or from reading bean.data, is reported as
			// failure with code 10.
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
	}

	final void uploadImage() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "-168"));
		try {
			String path = currentMessage.getFilePath();
			LogUtil.log(path);
			if (!path.startsWith("http://")) {
				String response = NetLib.getInstance().chatSendImg(path, params, new UploadProgressListener(this), "chemi_img"
						+ FileExtensionUtil.getFileExtension(path), "userfile");
				LogUtil.log(response);
				Gson gson = new Gson();
				BaseGsonBean<UploadImage> bean = gson.fromJson(response, new ImageUploadResultToken(this).getType());
				currentMessage.message = currentMessage.message.replace(currentMessage.getUrl(), bean.data.url);
			}
			handler.sendEmptyMessage(20);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
	}
	
	public static void reset() {
	}

	public class QueuedUpload {
		public ChatMessageBean message;
		public int tag;

		public QueuedUpload(ChatMessageBean message, int tag) {
			this.message = message;
			this.tag = tag;
		}
	}
}
