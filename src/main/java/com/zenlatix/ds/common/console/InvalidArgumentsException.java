package com.zenlatix.ds.common.console;

/**
 * The arguments of a command are wrong (too many, or a bad value).
 */
public class InvalidArgumentsException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, since it extends IllegalArgumentException, so methods need not declare it.
	 */
	public InvalidArgumentsException() {
		super();
	}

	public InvalidArgumentsException(String message) {
		super(message);
	}
}
