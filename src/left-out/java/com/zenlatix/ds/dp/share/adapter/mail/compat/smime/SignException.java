/*
 * An SMIMEException subtype carrying a message and, optionally, a cause.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

public class SignException extends SMIMEException {

	public SignException(String message) {
		super(message);
	}

	public SignException(String message, Throwable t) {
		super(message, t);
	}
}
