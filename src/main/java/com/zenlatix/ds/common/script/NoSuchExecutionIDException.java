package com.zenlatix.ds.common.script;

/**
 * Raised when no queued or running execution has the given execution ID; the ID is the message.
 */
public class NoSuchExecutionIDException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param executionID the execution ID that was not found
	 */
	public NoSuchExecutionIDException(String executionID) {
		// The ID alone is the message, so callers can read it back with getMessage.
		super(executionID);
	}
}
