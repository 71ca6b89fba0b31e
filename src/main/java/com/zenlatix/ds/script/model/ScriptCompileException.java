package com.zenlatix.ds.script.model;

/**
 * Thrown when generating the Java source of a script fails.
 */
public class ScriptCompileException extends ScriptModelException {
	private static final long serialVersionUID = -815445098574948414L;

	/**
	 * @param t the cause
	 */
	public ScriptCompileException(Throwable t) {
		// The cause is kept, so the original failure's stack trace stays available.
		super(t);
	}
}
