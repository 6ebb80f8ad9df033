package com.zalremex.chejia.bean;

/**
 * auto update check bean
 *
 */
public class Update {
	
	/**
	 * Fields are assigned by the caller; unset ints stay 0 and strings stay null.
	 */
	public String v;
	public int result;
	public String content;
	public String url;
	public int must;

}
