package com.zenlatix.ds.common.console;

/**
 * An option the command does not have was given.
 */
public class InvalidOptionException extends InvalidArgumentsException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param option the option as given
	 */
	public InvalidOptionException(String option) {
		// The option text becomes the message, so it can be shown as given.
		super(option);
	}
}
