package com.zenlatix.ds.script.model;

/**
 * Thrown when a name is already used.
 */
public class NameAlreadyDefinedException extends ScriptModelException {
	private static final long serialVersionUID = -3589054213140686888L;

	/**
	 * @param name the name
	 */
	public NameAlreadyDefinedException(String name) {
		// The clashing name is shown as given; null reads as "null".
		super("name already defined: " + name);
	}
}
