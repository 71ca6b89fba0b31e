package com.zenlatix.ds.dp.share.adapter.text.common.properties;

/**
 * A property key of the text adapters: its name, its description and whether it must be set.
 */
public interface PropertyKey {
	/**
	 * Returns the name (configuration key) of the property.
	 */
	String getName();

	/**
	 * Returns the description of the property shown to the user.
	 */
	String getDescription();

	/**
	 * Returns whether the property must be set.
	 */
	boolean isRequired();
}
