package com.zenlatix.ds.trigger.hulftscript.common;

/**
 * How the conditions of a HULFT script trigger combine; the trigger stores the constant's name.
 */
public enum ConditionCheckType {
	/** a history entry must meet every condition */
	AND,
	/** a history entry must meet at least one condition */
	OR;

	/**
	 * @param name the name of a constant
	 * @return the text shown for it, or null if no constant has that name
	 */
	public static String getLabel(final String name) {
		// An unknown or null name returns null where valueOf would throw. The label key is e.g.
		// "ConditionCheckType.AND".
		for (final ConditionCheckType type : values()) {
			if (type.name().equals(name)) {
				return Messages.getString("ConditionCheckType." + name);
			}
		}
		return null;
	}
}
