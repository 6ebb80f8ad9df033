/*
 * Gives each distinct URL a stable notification id for the life of the process.
 */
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
			// The first URL gets 1000, the next gets 1001, and a repeated URL gets its old id
			// back.
			return 1000 + ids.size() - 1;
		} else {
			return 1000 + index;
		}
	}
}
