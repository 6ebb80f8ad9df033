/*
 * Wraps a parsed server response as a status head plus a typed data payload.
 */
package com.zalremex.chejia.bean;

public class BaseGsonBean<T> {
	public static final int TOKEN_EXPIRED = -2;

	public HeadInfo head;
	public T data;

	/**
	 * Success needs a head that is present and has status 1, so a missing head counts as failure.
	 */
	public boolean isSuccess() {
		return head != null && 1 == head.status;
	}

	public class HeadInfo {
		public int status;
		public String msg;
	}
}
