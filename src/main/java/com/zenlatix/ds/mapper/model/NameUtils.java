package com.zenlatix.ds.mapper.model;

/**
 * Name conversions for the compiled mapping expressions.
 */
final class NameUtils {

	private NameUtils() {
	}

	/**
	 * Turns a hyphenated function name into the camel-case name the expression parser expects,
	 * e.g. "string-length" into "stringLength" (the parser then looks up StringLengthExpression).
	 * A name without hyphens is returned as it is.
	 */
	static String toJavaName(String name) {
		if (name == null || name.indexOf('-') < 0) {
			return name;
		}
		StringBuilder b = new StringBuilder(name.length());
		boolean upper = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '-') {
				// A hyphen capitalizes the next character only once something has been written. So
				// "-foo-bar" gives "fooBar", "a--b" gives "aB", and a trailing hyphen is dropped.
				upper = b.length() > 0;
			} else if (upper) {
				b.append(Character.toUpperCase(c));
				upper = false;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}
}
