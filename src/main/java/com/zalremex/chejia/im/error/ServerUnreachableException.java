/*
 * Checked exception carrying a message; getMessage returns a fixed default text when it is
 * constructed with null.
 */
package com.zalremex.chejia.im.error;

/**
 * 服务器不可达异常
 */
public class ServerUnreachableException extends Exception {
	private static final long serialVersionUID = -2473774235117530492L;
	private String message;

	public ServerUnreachableException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message == null ? "连接不到服务器~!" : message;
	}
}
