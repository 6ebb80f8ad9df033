/*
 * Builds and reads the Intents that carry chat events: messages, unread counts, upload progress,
 * status updates, login-out, multi-login, manager commands and sharing. Each create method uses
 * the same action string as its matching filter or is-check, so senders and receivers must change
 * together. Results travel in the "_TYPE" extra: 293 marks success, 292 marks error, and message
 * intents carry 291.
 */
package com.zalremex.chejia.im.chat;

import android.content.Intent;
import android.content.IntentFilter;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;

public class ChatIntents {

	public static Intent createSuccessIntent(String action) {
		Intent intent = new Intent(action);
		intent.putExtra("_TYPE", 293);
		return intent;
	}

	public static Intent createErrorIntent(String action, String errorStr) {
		Intent intent = new Intent(action);
		intent.putExtra("_TYPE", 292);
		intent.putExtra("_ERROR_STR", errorStr);
		return intent;
	}

	public static Intent createDefaultErrorIntent(String action) {
		// The error text is a single space, so getErrorString returns " " rather than null for
		// these intents.
		return createErrorIntent(action, " ");
	}

	public static boolean isSuccess(Intent intent) {
		// A missing "_TYPE" defaults to 292, so an intent without that extra does not count as a
		// success.
		return (intent != null && intent.getIntExtra("_TYPE", 292) == 293);
	}

	public static String getErrorString(Intent intent, String str) {
		// The fallback str is used only for a null intent; a non-null intent without "_ERROR_STR"
		// yields null.
		if (intent != null) {
			return intent.getStringExtra("_ERROR_STR");
		}
		return str;
	}

	public static IntentFilter unreadFilter() {
		return new IntentFilter("com.zalremex.action_unread");
	}

	public static Intent createUnreadIntent(ChatUnread unread) {
		Intent intent = new Intent("com.zalremex.action_unread");
		// A null unread gives a bare intent with the action and no extras.
		if (unread != null) {
			intent.putExtra("_ID", unread.friendId);
			intent.putExtra("MSG", unread);
		}
		return intent;
	}

	public static IntentFilter justUnreadFilter() {
		return new IntentFilter("com.zalremex.action.justunread");
	}

	public static Intent justUnreadIntent() {
		return new Intent("com.zalremex.action.justunread");
	}

	public static Intent managerIntent() {
		Intent intent = new Intent();
		intent.setAction("com.zalremex.service.manager");
		// Uses the same action as AppraiserCache.broadcastManagerIntent and is told apart by
		// typeOption 112 against 111.
		intent.putExtra(Constants.typeOption, 112);
		return intent;
	}

	public static Intent multiLoginIntent() {
		Intent intent = new Intent();
		intent.setAction("com.zalremex.ACTION_MULTILOGIN");
		return intent;
	}

	public static Object getSerializableExtra(Intent intent) {
		// Reads the key that createMessageIntent fills with the ChatMessageBean.
		return intent.getSerializableExtra("_EXTRA");
	}

	public static Intent createMessageIntent(ChatMessageBean chatMessage) {
		Intent intent = new Intent("com.zalremex.action_msg");
		intent.putExtra("_TYPE", 291);
		intent.putExtra("_EXTRA", chatMessage);
		return intent;
	}

	public static boolean isStatusUpdate(Intent intent) {
		return "com.zalremex.ACTION_UPDATE_STATUS".equals(intent.getAction());
	}

	public static IntentFilter statusUpdateFilter() {
		return new IntentFilter("com.zalremex.ACTION_UPDATE_STATUS");
	}

	public static boolean isLoginOut(Intent intent) {
		return "com.zalremex.ACTION_LOGIN_OUT".equals(intent.getAction());
	}

	public static IntentFilter loginOutFilter() {
		return new IntentFilter("com.zalremex.ACTION_LOGIN_OUT");
	}

	public static Intent createProgressIntent(String type, int progress) {
		Intent intent = new Intent("com.zalremex.chejia.PROGRESS");
		intent.putExtra("p", progress);
		intent.putExtra("type", type);
		return intent;
	}

	public static int getProgress(String requiredType, Intent intent) {
		String receiveType = intent.getStringExtra("type");
		// A different or missing type yields 0, so a receiver cannot tell another sender's
		// progress from zero progress.
		return requiredType.equals(receiveType) ? intent.getIntExtra("p", 0) : 0;
	}

	public static IntentFilter progressFilter() {
		return new IntentFilter("com.zalremex.chejia.PROGRESS");
	}

	public static String progressAction() {
		return "com.zalremex.chejia.PROGRESS";
	}

	/**
	 * Shares the progress action; receivers tell it from plain progress updates by "_TYPE", which
	 * createProgressIntent never sets.
	 */
	public static Intent progressSuccessIntent() {
		Intent intent = new Intent("com.zalremex.chejia.PROGRESS");
		intent.putExtra("_TYPE", 293);
		return intent;
	}

	public static Intent progressErrorIntent() {
		Intent intent = new Intent("com.zalremex.chejia.PROGRESS");
		intent.putExtra("_TYPE", 292);
		return intent;
	}

	public static boolean isTypeUnset(Intent intent) {
		// True whenever "_TYPE" is absent, as on createProgressIntent intents, and false for the
		// success, error and message intents.
		return intent.getIntExtra("_TYPE", 0) == 0;
	}

	public static Intent shareWeixinIntent() {
		return new Intent("com.zalremex.chejia.SHARE_WEIXIN");
	}

	public static boolean isShareWeixin(Intent intent) {
		return "com.zalremex.chejia.SHARE_WEIXIN".equals(intent.getAction());
	}

	public static IntentFilter shareWeixinFilter() {
		return new IntentFilter("com.zalremex.chejia.SHARE_WEIXIN");
	}
}
