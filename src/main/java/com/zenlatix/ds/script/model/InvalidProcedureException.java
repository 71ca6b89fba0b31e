package com.zenlatix.ds.script.model;

/**
 * Thrown when a procedure cannot be compiled, e.g. it does not end in a terminal component.
 */
public class InvalidProcedureException extends ScriptModelException {
	private static final long serialVersionUID = 3608545253113649902L;

	/**
	 * @param msg the message
	 */
	public InvalidProcedureException(String msg) {
		// The message is passed on unchanged, with no prefix added.
		super(msg);
	}
}
