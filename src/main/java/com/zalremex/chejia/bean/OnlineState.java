/*
 * Returns the online-state codes 1, 2 and 3 that AppraiserBean compares.
 */
package com.zalremex.chejia.bean;

public class OnlineState {
	public static int getOnline() {
		return 1;
	}

	public static int getOffline() {
		return 2;
	}

	public static int getBusi() {
		return 3;
	}
}
