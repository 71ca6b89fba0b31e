package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;

/**
 * A search key: a field name and the value its documents must have.
 */
public class NotesKey {

	private final String name;

	private final String value;

	/**
	 * @param name the field name
	 * @param value the value
	 */
	public NotesKey(String name, String value) {
		Assert.notNull(name, "name");
		this.name = name;
		// Only name is checked; value may be null, as for keys built from a key table.
		this.value = value;
	}

	/**
	 * Returns the field name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the value.
	 */
	public String getValue() {
		return value;
	}
}
