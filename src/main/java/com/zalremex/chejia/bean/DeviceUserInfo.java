/*
 * Holds a device user's id and token.
 */
package com.zalremex.chejia.bean;

public class DeviceUserInfo {
	public String uid;// 用户ID
	public String token;
}
