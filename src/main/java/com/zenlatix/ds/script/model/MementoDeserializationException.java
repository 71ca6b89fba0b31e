package com.zenlatix.ds.script.model;

/**
 * Thrown when a script cannot be read from its saved form.
 */
public class MementoDeserializationException extends ScriptModelException {
	private static final long serialVersionUID = 1702111520386999046L;

	/**
	 * @param t the cause
	 */
	public MementoDeserializationException(Throwable t) {
		// Only the underlying read failure is kept, as the cause.
		super(t);
	}
}
