package com.zenlatix.ds.script.model;

import java.io.Serializable;

/**
 * A value that a component offers to the rest of the script after it ran (for example a loop's
 * count), read as <code>component:localName</code>.
 */
public class ValueObject implements Serializable {
	private static final long serialVersionUID = 2793365004231896011L;

	private final Type type;
	private final String localName;
	private final String description;

	/**
	 * @param type the value type
	 * @param localName the name within the component
	 * @param description a text for the user
	 */
	public ValueObject(Type type, String localName, String description) {
		// The fields are final and set only here, so a value never changes after creation. No
		// argument is checked, so nulls are kept and returned as given.
		this.type = type;
		this.localName = localName;
		this.description = description;
	}

	/**
	 * @return the value type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * @return the name within the component
	 */
	public String getLocalName() {
		return localName;
	}

	/**
	 * @return a text for the user
	 */
	public String getDescription() {
		return description;
	}
}
