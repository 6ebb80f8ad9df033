/*
 * Holds version fields and a fixed size label for logo data.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class LogoVersion implements Serializable {
	private static final long serialVersionUID = 1931640368776077032L;
	public String c;
	public String ip;
	public int s;
	public String u;
	public String m = "3.75M";// 固定值：3.75M
}
