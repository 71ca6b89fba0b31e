package com.zenlatix.ds.client.common;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The state of a model or field: a severity (OK, WARNING or ERROR) and a message for the user.
 * Serializable, so models can be copied with their field statuses.
 */
public class Status implements Serializable {

	private static final long serialVersionUID = 1L;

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
	 * @param severity OK, WARNING or ERROR; the message is empty
	 */
	public Status(int severity) {
		this(severity, "");
	}

	/**
	 * @param severity OK, WARNING or ERROR
	 * @param message the message shown to the user
	 */
	public Status(int severity, String message) {
		this.severity = severity;
		// Neither value is checked. With a null message, readResolve never maps the status to a
		// shared one.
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

	/**
	 * A copy of one of the shared statuses reads back as that shared instance, so callers may
	 * compare them with ==.
	 */
	protected Object readResolve() throws ObjectStreamException {
		// Only plain Status copies are folded into a shared instance. Subclass copies, and
		// statuses whose content matches no shared one, stay separate objects.
		for (Status shared : new Status[] { STATUS_OK, STATUS_NOT_SUPPORTED }) {
			if (getClass() == Status.class && shared.severity == severity
					&& shared.message.equals(message)) {
				return shared;
			}
		}
		return this;
	}

	public String toString() {
		return "Status[severity=" + severity + ", message=" + message + "]";
	}
}
