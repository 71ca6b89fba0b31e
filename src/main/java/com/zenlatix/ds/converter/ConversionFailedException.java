package com.zenlatix.ds.converter;

/**
 * Thrown when a converter cannot convert its input data: a value does not fit its column type, a
 * key column holds null or an empty string, or a date does not parse. It is unchecked, so the
 * per-row functions and consumers of the converters can throw it.
 */
public class ConversionFailedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message shown to the user
	 */
	public ConversionFailedException(String message) {
		super(message);
	}

	/**
	 * @param message the message shown to the user
	 * @param cause the failure that made the conversion fail
	 */
	public ConversionFailedException(String message, Throwable cause) {
		// Keeping the cause lets the underlying parse error show in the stack trace after the
		// message.
		super(message, cause);
	}
}
