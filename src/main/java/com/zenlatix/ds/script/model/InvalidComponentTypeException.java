package com.zenlatix.ds.script.model;

/**
 * Thrown when a component of a type the compiler does not know stands in a flow.
 */
public class InvalidComponentTypeException extends ScriptModelException {
	private static final long serialVersionUID = -231124987522528326L;

	/**
	 * @param type the component class
	 */
	public InvalidComponentTypeException(Class type) {
		// A null type is allowed and gives "invalid component type: null".
		super("invalid component type: " + (type == null ? null : type.getName()));
	}
}
