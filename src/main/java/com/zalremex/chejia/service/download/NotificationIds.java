package com.zalremex.chejia.service.download;

import java.util.ArrayList;

/**
 * 通知ID管理类
 */

public class NotificationIds {

	private static ArrayList<String> ids = new ArrayList<String>();
	public static int getNotificationId(String url) {
		int index = ids.indexOf(url);
		if (index == -1) {
			ids.add(url);
			return ids.size();
		} else {
			return 1000 + index;
		}
	}
}
