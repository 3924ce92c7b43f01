/*
 * Checked exception whose message gives the reason a dialog was rejected.
 */
package com.alvaren.sdk.exception;

public class DialogException extends Exception {

	public DialogException(String detailMessage) {
		super(detailMessage);
	}

}
