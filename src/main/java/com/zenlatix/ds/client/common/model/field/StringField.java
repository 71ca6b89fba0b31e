package com.zenlatix.ds.client.common.model.field;

/**
 * A field holding a String; a field made without a value starts with the empty string.
 */
public class StringField extends Field {

	public StringField(String id) {
		// Made without a value, the field starts with "", not null.
		super(id, "");
	}

	public StringField(String id, String value) {
		super(id, value);
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public StringField(String id, boolean undoable) {
		super(id, "", undoable);
	}

	public StringField(String id, String value, boolean undoable) {
		super(id, value, undoable);
	}

	public String getValue() {
		// Null when the field was made with or set to null.
		return (String) getValueObject();
	}

	public void setValue(String value) {
		setValueObject(value);
	}
}
