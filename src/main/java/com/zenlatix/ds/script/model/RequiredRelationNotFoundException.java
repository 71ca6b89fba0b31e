package com.zenlatix.ds.script.model;

/**
 * Thrown when a component lacks a relation it needs.
 */
public class RequiredRelationNotFoundException extends ScriptComponentException {
	private static final long serialVersionUID = 2371661745176114765L;

	/**
	 * @param c the component
	 * @param relationType the relation class
	 */
	public RequiredRelationNotFoundException(ScriptComponent c, Class relationType) {
		// relationType must not be null. ConcurrentFlow.class gives " requires
		// com.zenlatix.ds.script.model.ConcurrentFlow".
		super(c, " requires " + relationType.getName());
	}
}
