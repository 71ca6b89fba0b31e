package com.zenlatix.ds.script.model;

/**
 * Thrown for an unknown value type name.
 */
public class InvalidValueTypeException extends ScriptModelException {
	private static final long serialVersionUID = -711943513914360989L;

	/**
	 * @param type the type name
	 */
	public InvalidValueTypeException(String type) {
		// A null type name reads as "invalid value type: null".
		super("invalid value type: " + type);
	}
}
