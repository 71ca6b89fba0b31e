package com.zenlatix.ds.common.script;

/**
 * Raised when an execution ID is already in use (e.g. its log file exists); the ID is the
 * message.
 */
public class DuplicatedExecutionIDException extends ScriptException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param executionID the execution ID already in use
	 */
	public DuplicatedExecutionIDException(String executionID) {
		// The ID alone is the message, so callers can read it back with getMessage.
		super(executionID);
	}
}
