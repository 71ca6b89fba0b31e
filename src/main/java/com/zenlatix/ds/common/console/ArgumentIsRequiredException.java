package com.zenlatix.ds.common.console;

/**
 * A required argument, or the value of an option, is missing.
 */
public class ArgumentIsRequiredException extends InvalidArgumentsException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name the argument or option missing
	 */
	public ArgumentIsRequiredException(String name) {
		// The name becomes the message, so it can be reported as is.
		super(name);
	}
}
