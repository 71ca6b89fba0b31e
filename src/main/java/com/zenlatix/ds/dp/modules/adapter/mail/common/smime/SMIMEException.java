package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

/**
 * An S/MIME operation (sign, encrypt, verify, decrypt) failed.
 */
public class SMIMEException extends Exception {

	/**
	 * Carries only a message, a cause, or both, with no extra state.
	 */
	public SMIMEException(String message) {
		super(message);
	}

	public SMIMEException(String message, Throwable cause) {
		super(message, cause);
	}

	public SMIMEException(Throwable cause) {
		super(cause);
	}
}
