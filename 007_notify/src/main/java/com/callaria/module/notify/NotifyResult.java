/*
 * Immutable outcome of a send: a success flag and an optional message.
 */
package com.callaria.module.notify;

import java.io.Serializable;

/**
 * 发送结果：是否成功，失败时说明原因
 * 
 */
public class NotifyResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private final boolean success;

	private final String message;

	public NotifyResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Prints 成功 or 失败 and appends the message after a full-width colon only when it is non-null.
	 */
	public String toString() {
		return (success ? "成功" : "失败") + (message == null ? "" : "：" + message);
	}
}
