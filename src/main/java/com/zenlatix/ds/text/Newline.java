package com.zenlatix.ds.text;

/**
 * A line separator of text files, chosen by its display name ("AUTO", "CRLF", "CR", "LF",
 * "NONE"). {@link #toString()} returns the characters written for it.
 */
public final class Newline {
	/**
	 * The line separator of the platform when writing; readers that support it accept CRLF, CR or
	 * LF.
	 */
	public static final Newline AUTO = new Newline("AUTO", System.lineSeparator());

	/** Carriage return and line feed. */
	public static final Newline CRLF = new Newline("CRLF", "\r\n");

	/** Carriage return. */
	public static final Newline CR = new Newline("CR", "\r");

	/** Line feed. */
	public static final Newline LF = new Newline("LF", "\n");

	/** No separator: records follow each other directly. */
	public static final Newline NONE = new Newline("NONE", "");

	/** The line separator of the platform. */
	public static final Newline EOL = new Newline("EOL", System.lineSeparator());

	/**
	 * The order getNewline searches. AUTO and EOL carry the same separator but keep their own
	 * display names.
	 */
	private static final Newline[] ALL = { AUTO, CRLF, CR, LF, NONE, EOL };

	private final String displayName;
	private final String separator;

	/**
	 * Only the constants exist, so instances can be compared with ==.
	 */
	private Newline(String displayName, String separator) {
		this.displayName = displayName;
		this.separator = separator;
	}

	/**
	 * Returns the newline of the given display name (case is ignored).
	 *
	 * @param displayName "AUTO", "CRLF", "CR", "LF", "NONE" or "EOL"
	 * @throws IllegalArgumentException for any other name
	 */
	public static Newline getNewline(String displayName) {
		if (displayName != null) {
			// Surrounding blanks are ignored, e.g. " crlf " gives CRLF.
			String name = displayName.trim();
			for (int i = 0; i < ALL.length; i++) {
				if (ALL[i].displayName.equalsIgnoreCase(name)) {
					return ALL[i];
				}
			}
		}
		// A null name also ends here.
		throw new IllegalArgumentException("Unknown newline: " + displayName);
	}

	/**
	 * Returns the name this newline is chosen by, e.g. "CRLF".
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns the separator characters, e.g. "\r\n" for CRLF and "" for NONE.
	 */
	public String toString() {
		// NONE gives the empty string, so writing it adds nothing between records.
		return separator;
	}
}
