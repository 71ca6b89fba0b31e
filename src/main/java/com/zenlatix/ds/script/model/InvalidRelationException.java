package com.zenlatix.ds.script.model;

/**
 * Thrown when a relation cannot connect the given components.
 */
public class InvalidRelationException extends ScriptComponentException {
	private static final long serialVersionUID = 38939863914139388L;

	/**
	 * @param relation the relation
	 * @param from the source component, or null
	 * @param to the target component, or null
	 */
	public InvalidRelationException(Relation relation, ScriptComponent from, ScriptComponent to) {
		// Either end may be null. Both go to toDetailMessage, giving a message like " from=...
		// to=...".
		super(relation, " from=" + toDetailMessage(from) + " to=" + toDetailMessage(to));
	}
}
