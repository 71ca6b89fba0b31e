package com.zenlatix.ds.trigger.hulft.common;

/**
 * Thrown when a HULFT utility run through {@link HulftUtilAdapterExecuter} ends with a nonzero exit
 * value; the message is the utility's standard error.
 */
public class HulftException extends Exception {

	private static final long serialVersionUID = 3472815046921563178L;

	/**
	 * @param message the standard error of the failed run (may be null)
	 */
	public HulftException(final String message) {
		// A null message is kept, and getMessage() then returns null.
		super(message);
	}
}
