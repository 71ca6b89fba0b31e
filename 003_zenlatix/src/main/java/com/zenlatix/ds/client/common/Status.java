package com.zenlatix.ds.client.common;

/**
 * The state of a model or field: a severity (OK, WARNING or ERROR) and a message for the user.
 */
public class Status {

	/** Severity: the value is valid. */
	public static final int OK = 0;

	/** Severity: the value is usable but should be checked. */
	public static final int WARNING = 1;

	/** Severity: the value is invalid. */
	public static final int ERROR = 2;

	/** The shared OK status, with an empty message. */
	public static final Status STATUS_OK = new Status(OK, "");

	/** The error status returned when an operation is not supported. */
	public static final Status STATUS_NOT_SUPPORTED = new Status(ERROR, "Not supported.");

	private final int severity;
	private final String message;

	/**
	 * @param severity OK, WARNING or ERROR
	 * @param message the message shown to the user
	 */
	public Status(int severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	/**
	 * @return OK, WARNING or ERROR
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * @return the message shown to the user
	 */
	public String getMessage() {
		return message;
	}

	public String toString() {
		return "Status[severity=" + severity + ", message=" + message + "]";
	}
}
