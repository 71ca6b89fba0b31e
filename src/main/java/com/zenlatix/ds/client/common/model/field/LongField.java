package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;

/**
 * A field holding a long (e.g. a time in milliseconds), 0 unless set.
 */
public class LongField extends Field {

	public LongField(String id) {
		// A field made without a value holds Long 0, not null.
		super(id, Long.valueOf(0));
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public LongField(String id, boolean undoable) {
		super(id, Long.valueOf(0), undoable);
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
			// Surrounding spaces are allowed; a suffix such as "10L" or text out of long range
			// fails like non-numeric text.
			setValue(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			setStatus(new Status(Status.ERROR, "Not an integer: " + value));
		}
	}

	public long getValue() {
		Object value = getValueObject();
		// A null value reads as 0.
		return value == null ? 0 : ((Long) value).longValue();
	}

	public void setValue(long value) {
		setValueObject(Long.valueOf(value));
	}
}
