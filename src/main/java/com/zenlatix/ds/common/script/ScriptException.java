package com.zenlatix.ds.common.script;

/**
 * Raised when a script cannot be loaded, built or run by the script runtime.
 */
public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the detail message
	 */
	public ScriptException(String message) {
		super(message);
	}

	/**
	 * @param cause the failure that stopped the script
	 */
	public ScriptException(Throwable cause) {
		// The message becomes cause.toString(), or null when cause is null.
		super(cause);
	}

	/**
	 * @param message the detail message
	 * @param cause the failure that stopped the script
	 */
	public ScriptException(String message, Throwable cause) {
		// Keeps both the caller's message and the underlying failure.
		super(message, cause);
	}
}
