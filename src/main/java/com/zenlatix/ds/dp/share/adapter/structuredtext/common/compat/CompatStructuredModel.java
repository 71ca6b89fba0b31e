package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat;

/**
 * Base of the elements of a compatibility (1.5 format) structure definition: a transaction, a
 * group, a record or a field, each known by its name.
 */
public class CompatStructuredModel {

	private String name;

	/**
	 * Returns the name of the element.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		// E.g. the class name followed by the name in brackets; an unset name prints as null.
		return getClass().getName() + "[" + name + "]";
	}
}
