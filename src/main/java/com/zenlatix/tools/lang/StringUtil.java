package com.zenlatix.tools.lang;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Returns the package name of a class ("" for the unnamed package).
	 *
	 * @param clazz the class
	 * @return its package name
	 */
	public static String toPackageName(Class<?> clazz) {
		String name = clazz.getName();
		int dot = name.lastIndexOf('.');
		// Uses the binary name, so a nested a.b.C$D also gives a.b.
		return (dot < 0) ? "" : name.substring(0, dot);
	}
}
