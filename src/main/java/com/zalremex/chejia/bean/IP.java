/*
 * Holds an IP address string from a response.
 */
package com.zalremex.chejia.bean;

public class IP {
	public String ip;
}
