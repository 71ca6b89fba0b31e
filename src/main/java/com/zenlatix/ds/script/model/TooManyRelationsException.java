package com.zenlatix.ds.script.model;

/**
 * Thrown when a component has more relations of a kind than it may have.
 */
public class TooManyRelationsException extends ScriptComponentException {
	private static final long serialVersionUID = -3795109493847642106L;

	/**
	 * @param c the component
	 * @param relationType the relation class
	 */
	public TooManyRelationsException(ScriptComponent c, Class relationType) {
		// relationType must not be null, since its name is read here.
		super(c, " too many " + relationType.getName());
	}
}
