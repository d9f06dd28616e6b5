/*
 * Checked exception for AIS service failures; it keeps a message and an optional cause, and
 * Throwable's serializability lets it cross RMI calls.
 */
package com.callaria.module.ais.exception;

/**
 * AIS服务异常，可经RMI传递
 *
 */
public class AisServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public AisServiceException(String message) {
		super(message);
	}

	public AisServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
