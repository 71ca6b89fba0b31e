package com.zenlatix.ds.client.common.model.field;

/**
 * A field holding a boolean, false unless set.
 */
public class BooleanField extends Field {

	/**
	 * Delegates so a field made without a value still holds Boolean.FALSE rather than null.
	 */
	public BooleanField(String id) {
		this(id, false);
	}

	public BooleanField(String id, boolean value) {
		super(id, Boolean.valueOf(value));
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public BooleanField(String id, boolean value, boolean undoable) {
		super(id, Boolean.valueOf(value), undoable);
	}

	/**
	 * Sets the value from "true" (any case); any other text, or null, sets false.
	 */
	public void setValueByString(String value) {
		// Boolean.parseBoolean gives true only for "true" in any case, so "yes", "1" and null all
		// store false.
		setValue(Boolean.parseBoolean(value));
	}

	public boolean getValue() {
		// A null value, set through setValueObject, reads as false.
		return Boolean.TRUE.equals(getValueObject());
	}

	public void setValue(boolean value) {
		setValueObject(Boolean.valueOf(value));
	}
}
