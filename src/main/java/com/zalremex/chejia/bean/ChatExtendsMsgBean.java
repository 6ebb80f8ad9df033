package com.zalremex.chejia.bean;

/**
 * 消息扩展 在ChatMessageData 中为info字段，保存服务端通过im传递的用户信息。
 */
public class ChatExtendsMsgBean {
	public String name;// 名字
	public String pn;// 用户手机号

	/**
	 * is_appr 0.不是鉴定师 1.是鉴定师
	 */
	public String is_appr = "0";

	/**
	 * The flag is stored as the string "1" or "0".
	 */
	public ChatExtendsMsgBean(String name, boolean is_appr, String phoneNum) {
		this.name = name;
		this.is_appr = is_appr ? "1" : "0";
		this.pn = phoneNum;
	}
}
