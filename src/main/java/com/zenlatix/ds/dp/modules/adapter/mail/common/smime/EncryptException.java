package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

/**
 * Encryption failure, kept under SMIMEException so callers can catch S/MIME errors together.
 */
public class EncryptException extends SMIMEException {

	public EncryptException(String message) {
		super(message);
	}

	/**
	 * Keeps the library failure as the cause; doEncrypt wraps its failures this way.
	 */
	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
