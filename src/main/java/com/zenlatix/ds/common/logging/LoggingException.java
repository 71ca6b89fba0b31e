package com.zenlatix.ds.common.logging;

/**
 * Raised when an application logger cannot be defined, changed, removed or written to.
 */
public class LoggingException extends Exception {

	private static final long serialVersionUID = 3150939622045993014L;

	public LoggingException(String message) {
		super(message);
	}

	/**
	 * Use this form to keep the underlying failure as the cause.
	 */
	public LoggingException(String message, Throwable cause) {
		super(message, cause);
	}
}
