package com.zalremex.chejia.bean;

/**
 * Detail texts; price stays a string and is not parsed here.
 */
public class RateDetailBean {
	public String inspect;// 检测项目
	public String price;// 市场价格
	public String insure;// 保险
}
