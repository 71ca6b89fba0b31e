/*
 * A checked exception with a message and an optional cause. Unlike SignException, it extends
 * Exception directly rather than SMIMEException.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

public class VerifyException extends Exception {

	public VerifyException(String message) {
		super(message);
	}

	public VerifyException(String message, Throwable t) {
		super(message, t);
	}
}
