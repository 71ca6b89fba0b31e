package com.zenlatix.ds.common.trigger;

/**
 * Raised when a task cannot be changed or removed because it is running.
 */
public class TaskRunningException extends Exception {

	private static final long serialVersionUID = -2484513373007593021L;

	/**
	 * Carries only a message, with no cause.
	 */
	public TaskRunningException(final String message) {
		super(message);
	}
}
