/*
 * Tests strings for null or emptiness for the module's validation checks.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util;

public final class StringUtil {
	private StringUtil() {
		throw new AssertionError();
	}

	public static boolean isBlank(String str) {
		// Whitespace counts as content: "  " is not blank.
		if (str == null || str.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
}
