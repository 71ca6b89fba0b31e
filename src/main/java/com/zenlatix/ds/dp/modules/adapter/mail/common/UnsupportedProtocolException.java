package com.zenlatix.ds.dp.modules.adapter.mail.common;

/**
 * The mail settings name a protocol the adapter has no connection for (POP3, IMAP4 and SMTP are
 * supported).
 */
public class UnsupportedProtocolException extends Exception {

	/**
	 * Fixed serial version for the serialized form.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message naming the protocol
	 */
	public UnsupportedProtocolException(String message) {
		super(message);
	}
}
