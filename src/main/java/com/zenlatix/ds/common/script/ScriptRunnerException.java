package com.zenlatix.ds.common.script;

/**
 * Raised when a ScriptRunner request cannot be made or the server rejects it. It is also sent
 * back from the server to the client, so it must stay serializable.
 */
public class ScriptRunnerException extends Exception {

	/**
	 * Sent inside HTTP replies as a serialized object, so client and server must agree on this
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the detail message
	 */
	public ScriptRunnerException(String message) {
		super(message);
	}

	/**
	 * @param cause the failure behind this one
	 */
	public ScriptRunnerException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message the detail message
	 * @param cause the failure behind this one
	 */
	public ScriptRunnerException(String message, Throwable cause) {
		super(message, cause);
	}
}
