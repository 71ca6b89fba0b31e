package com.zenlatix.ds.common.spi.constraint;

/**
 * Base of the constraints of a single input or output value of an operation, referenced by its
 * key.
 */
public abstract class ValueConstraint extends Identifiable {

	private static final long serialVersionUID = 1460826226546716355L;

	private String description;

	/**
	 * @param key the key of the value (checked by {@link Identifiable})
	 */
	protected ValueConstraint(String key) {
		// Subclasses must pass the key up. This class adds only a description.
		super(key);
	}

	/**
	 * @param descr the description of the value, shown to the user
	 */
	public void setDescription(String descr) {

		// Null clears the description.
		this.description = descr;
	}

	/**
	 * @return the description of the value, or null if none
	 */
	public String getDescription() {

		return description;
	}
}
