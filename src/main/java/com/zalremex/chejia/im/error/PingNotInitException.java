/*
 * Checked exception that HeartBeatManager.getExistingInstance can throw; getMessage gives a
 * default text when the message is null.
 */
package com.zalremex.chejia.im.error;

public class PingNotInitException extends Exception {
	private static final long serialVersionUID = -2473774235117530492L;
	private String message;

	public PingNotInitException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message == null ? "PingManager 未初始化!" : message;
	}
}
