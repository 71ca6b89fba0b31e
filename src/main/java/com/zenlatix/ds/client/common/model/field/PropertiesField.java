package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;

import java.util.Properties;

/**
 * A field holding a Properties table. The field keeps its own copy: getValue returns a copy and
 * setValue stores a copy, so an edited table changes the field (and tells the listeners) only
 * through setValue.
 */
public class PropertiesField extends Field {

	private static final long serialVersionUID = 1L;

	public PropertiesField(String id) {
		super(id, new Properties());
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public PropertiesField(String id, boolean undoable) {
		super(id, new Properties(), undoable);
	}

	/**
	 * @return a copy of the value, or null
	 */
	public Properties getValue() {
		Properties value = (Properties) getValueObject();
		// The clone is a new table, so changing it does not change the field.
		return value == null ? null : (Properties) value.clone();
	}

	/**
	 * @return whether the table differs from the value of this field
	 */
	public boolean isChanged(Properties value) {
		// Compares the entries of the tables, so an edited copy with the same entries counts as
		// unchanged.
		return !java.util.Objects.equals(getValueObject(), value);
	}

	/**
	 * Runs the validators on a table without setting it.
	 */
	public Status calculateStatus(Properties value) {
		// The validators get the table itself, not a copy.
		return super.calculateStatus(value);
	}

	public void setValue(Properties value) {
		// Tables with equal entries are equal, so setting an unchanged copy fires no value event.
		setValueObject(value == null ? null : (Properties) value.clone());
	}
}
