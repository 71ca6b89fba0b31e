package com.zenlatix.ds.client.common.model.field;

/**
 * A field holding a String array. The field keeps its own copy: getValue returns a copy, and
 * setValue stores a copy, so changing an array changes the field only through setValue.
 */
public class StringArrayField extends Field {

	private static final long serialVersionUID = 1L;

	public StringArrayField(String id) {
		super(id, new String[0]);
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public StringArrayField(String id, boolean undoable) {
		super(id, new String[0], undoable);
	}

	public StringArrayField(String id, String[] value) {
		super(id, value == null ? null : value.clone());
	}

	/**
	 * @return a copy of the value, or null
	 */
	public String[] getValue() {
		String[] value = (String[]) getValueObject();
		return value == null ? null : value.clone();
	}

	public void setValue(String[] value) {
		setValueObject(value == null ? null : value.clone());
	}
}
