package com.zenlatix.ds.client.common.model.field;

import java.util.EventObject;

/**
 * Tells a FieldValueChangeListener which field changed and its old and new values.
 */
public class FieldValueChangeEvent extends EventObject {

	/**
	 * Either value may be null. Field fires this event only when the two differ by Objects.equals.
	 */
	private final Object oldValue;
	private final Object newValue;

	/**
	 * @param source the field whose value changed
	 * @param oldValue the value before the change
	 * @param newValue the value after the change
	 */
	public FieldValueChangeEvent(Field source, Object oldValue, Object newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * @return the field whose value changed
	 */
	public Field getSourceField() {
		// The cast holds because the only constructor takes a Field.
		return (Field) getSource();
	}

	/**
	 * @return the identifier of the field whose value changed
	 */
	public String getId() {
		// Same as getSourceField().getId().
		return getSourceField().getId();
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
