/*
 * Unchecked exception that carries only a detail message, so callers need not declare it.
 */
package com.alvaren.sdk.exception;

public class BleNotAvailableException extends RuntimeException {

	private static final long serialVersionUID = 2242747823097637729L;

	public BleNotAvailableException(String detailMessage) {
		super(detailMessage);
	}

}
