package com.zenlatix.ds.script.model;

/**
 * Thrown when a script cannot be written in its saved form.
 */
public class MementoSerializationException extends ScriptModelException {
	private static final long serialVersionUID = 2894641937283170209L;

	/**
	 * @param t the cause
	 */
	public MementoSerializationException(Throwable t) {
		// Only the underlying write failure is kept, as the cause.
		super(t);
	}
}
