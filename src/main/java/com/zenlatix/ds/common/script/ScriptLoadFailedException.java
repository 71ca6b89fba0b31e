package com.zenlatix.ds.common.script;

/**
 * Raised when a deployed script exists but cannot be loaded (class missing or broken, or its
 * initialisation failed); the cause tells why.
 */
public class ScriptLoadFailedException extends ScriptException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the failure
	 */
	public ScriptLoadFailedException(Throwable cause) {
		// The message becomes cause.toString(); getCause gives the load failure.
		super(cause);
	}
}
