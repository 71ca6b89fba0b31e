package com.zenlatix.ds.script.model;

/**
 * Thrown when the Java compiler (com.sun.tools.javac.Main) is not available, so scripts cannot be compiled.
 */
public class CompilerNotFoundException extends IllegalStateException {
	private static final long serialVersionUID = 1412372955422977972L;

	/**
	 * @param t the lookup failure
	 */
	public CompilerNotFoundException(Throwable t) {
		// Unchecked, so callers need not declare it; the cause keeps the original lookup failure.
		super("Java compiler not found", t);
	}
}
