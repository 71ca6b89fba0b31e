package com.zenlatix.ds.client.common.log.trace;

import java.io.Serializable;

/**
 * A failure of a script run as the execution log records it: the message code (empty when
 * none), the exception type, the message and the detail (stack trace).
 */
public class FailureInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String messageCode;
	private final String type;
	private final String message;
	private final String detail;

	/**
	 * @param messageCode the message code, or empty
	 * @param type the exception type (class name)
	 * @param message the message, or null
	 * @param detail the detail (stack trace), or null
	 */
	public FailureInfo(String messageCode, String type, String message, String detail) {
		// Values are stored as given. All fields are Strings, so the whole object serializes.
		this.messageCode = messageCode;
		this.type = type;
		this.message = message;
		this.detail = detail;
	}

	/** Returns the message code, or empty when the failure has none. */
	public String getMessageCode() {
		return messageCode;
	}

	/** Returns the exception type. */
	public String getType() {
		return type;
	}

	/** Returns the message, or null. */
	public String getMessage() {
		return message;
	}

	/** Returns the detail (stack trace), or null. */
	public String getDetail() {
		return detail;
	}

	@Override
	public String toString() {
		// A null message prints as "null", for example "java.io.IOException: null".
		return type + ": " + message; //$NON-NLS-1$
	}
}
