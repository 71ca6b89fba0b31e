package com.zenlatix.ds.trigger.hulftscript.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The comparison of a HULFT script trigger condition between a transfer history item and the
 * condition's value; a condition stores the constant's name.
 */
public enum Comparator {
	/**
	 * Conditions store these names, so renaming a constant leaves stored conditions without a
	 * match.
	 */
	EQUALS,
	NOT_EQUALS,
	CONTAINS,
	NOT_CONTAINS,
	STARTS_WITH,
	ENDS_WITH,
	GREATER_EQUAL,
	LESS_THAN;

	/** the names of the comparators allowed on {@link Type#STRING} items */
	public static final List<String> STRING_SUPPORT_COMPARATOR_LIST = Collections.unmodifiableList(Arrays.asList(
			EQUALS.name(), NOT_EQUALS.name(), CONTAINS.name(), NOT_CONTAINS.name(), STARTS_WITH.name(), ENDS_WITH.name()));

	/** the names of the comparators allowed on {@link Type#NUMERIC} items */
	public static final List<String> NUMERIC_SUPPORT_COMPARATOR_LIST = Collections.unmodifiableList(Arrays.asList(
			EQUALS.name(), NOT_EQUALS.name(), GREATER_EQUAL.name(), LESS_THAN.name()));

	/**
	 * @param name the name of a constant
	 * @return the text shown for it, or null if no constant has that name
	 */
	public static String getLabel(final String name) {
		// An unknown or null name returns null where valueOf would throw. The label key is
		// "Comparator." plus the name, e.g. "Comparator.EQUALS".
		for (final Comparator comparator : values()) {
			if (comparator.name().equals(name)) {
				return Messages.getString("Comparator." + name);
			}
		}
		return null;
	}
}
