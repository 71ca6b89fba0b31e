package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;

/**
 * A field holding an int, 0 unless set.
 */
public class IntField extends Field {

	public IntField(String id) {
		// A field made without a value holds Integer 0, not null.
		this(id, 0);
	}

	public IntField(String id, int value) {
		super(id, Integer.valueOf(value));
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public IntField(String id, int value, boolean undoable) {
		super(id, Integer.valueOf(value), undoable);
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public IntField(String id, boolean undoable) {
		super(id, Integer.valueOf(0), undoable);
	}

	/**
	 * Sets the value from its decimal text; null clears it to 0. Text that is not a number leaves
	 * the value and sets an ERROR status.
	 */
	public void setValueByString(String value) {
		// Stores a null value; getValue then reads it as 0.
		if (value == null) {
			setValueObject(null);
			return;
		}
		try {
			// Surrounding spaces are allowed (" 42 " gives 42). Text out of int range, such as
			// "3000000000", fails like non-numeric text.
			setValue(Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			// The status is set directly, not by the validators; the next setValue recomputes it
			// from them.
			setStatus(new Status(Status.ERROR, "Not an integer: " + value));
		}
	}

	public int getValue() {
		Object value = getValueObject();
		// A null value reads as 0.
		return value == null ? 0 : ((Integer) value).intValue();
	}

	public void setValue(int value) {
		setValueObject(Integer.valueOf(value));
	}
}
