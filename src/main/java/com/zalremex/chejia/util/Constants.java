package com.zalremex.chejia.util;

/**
 * What the app presents to the chat server when it logs in.
 */
public class Constants {
	public static String appKey = "YOUR_APP_KEY";
	public static String appSecret = "YOUR_APP_SECRET";
	public static int appId = 1;
}
