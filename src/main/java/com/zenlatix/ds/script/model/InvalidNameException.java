package com.zenlatix.ds.script.model;

/**
 * Thrown when a name is missing, blank or has characters not allowed.
 */
public class InvalidNameException extends ScriptModelException {
	private static final long serialVersionUID = 3623731080620027701L;

	/**
	 * For a missing name.
	 */
	public InvalidNameException() {
		// A null name gets this fixed message instead of "invalid name: null" from the other
		// constructor.
		super("name is null");
	}

	/**
	 * @param name the name
	 */
	public InvalidNameException(String name) {
		super("invalid name: " + name);
	}
}
