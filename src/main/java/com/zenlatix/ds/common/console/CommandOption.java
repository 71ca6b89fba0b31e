package com.zenlatix.ds.common.console;

import java.io.Serializable;

/**
 * An option of a console command: a short name ("-x"), a long name ("--name") or both, and
 * whether it takes a value. The parser stores the value given on the command line: the text for
 * an option with a value, {@link Boolean#TRUE} for a flag.
 */
public class CommandOption implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Short name of an option that has only a long name. */
	public static final char NO_SHORT_NAME = '\0';

	private final char shortName;

	private final String longName;

	private final int argumentCount;

	private final String description;

	/**
	 * Null until the parser sets it; null is what marks the option as not given.
	 */
	private Object value;

	/**
	 * @param shortName short name, or '\0' for none
	 * @param longName long name, or null for none
	 * @param argumentCount 0 for a flag, 1 for an option that takes a value
	 * @param description text for the command's help
	 */
	public CommandOption(char shortName, String longName, int argumentCount, String description) {
		this.shortName = shortName;
		this.longName = longName;
		this.argumentCount = argumentCount;
		this.description = description;
	}

	/**
	 * An option with only a long name.
	 */
	public CommandOption(String longName, int argumentCount, String description) {
		this(NO_SHORT_NAME, longName, argumentCount, description);
	}

	public char getShortName() {
		return shortName;
	}

	public String getLongName() {
		return longName;
	}

	/** Whether the option takes a value. */
	public boolean hasArgument() {
		// Any count above 0 means the option takes a value.
		return argumentCount > 0;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the value given on the command line, or null when the option was not given.
	 */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Returns the value as a flag: false when not given, else the Boolean itself or the text
	 * read as "true"/"false".
	 */
	public boolean getBooleanValue() {
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		// Case is ignored. Any text other than "true", e.g. "yes" or "1", reads as false.
		return Boolean.valueOf(value.toString().trim()).booleanValue();
	}

	@Override
	public String toString() {
		// The short name is left out when it is NO_SHORT_NAME, the long name when it is null.
		return "CommandOption[" + (shortName != NO_SHORT_NAME ? "-" + shortName : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (longName != null ? " --" + longName : "") + "=" + value + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
