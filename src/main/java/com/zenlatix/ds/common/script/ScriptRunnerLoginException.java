package com.zenlatix.ds.common.script;

/**
 * Raised when the server gives no session for a ScriptRunner login; the user name is in the
 * message.
 */
public class ScriptRunnerLoginException extends ScriptRunnerException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param user the user whose login failed
	 */
	public ScriptRunnerLoginException(String user) {
		// Only the user name goes into the message; the password never does.
		super("Login failed. USER=" + user);
	}
}
