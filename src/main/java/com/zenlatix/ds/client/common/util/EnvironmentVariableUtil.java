package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.common.env.EnvironmentVariable;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Helpers for the environment variables of the server shown in the Studio.
 */
public final class EnvironmentVariableUtil {

	/** Orders variables by name, case-insensitively first, then case-sensitively. */
	private static final Comparator<EnvironmentVariable> BY_NAME = new Comparator<EnvironmentVariable>() {
		public int compare(EnvironmentVariable v1, EnvironmentVariable v2) {
			int c = String.CASE_INSENSITIVE_ORDER.compare(v1.getName(), v2.getName());
			// Names equal apart from case get a fixed order from the case-sensitive tie-break,
			// where uppercase comes first: "PATH" sorts before "Path".
			return c != 0 ? c : v1.getName().compareTo(v2.getName());
		}
	};

	private EnvironmentVariableUtil() {
	}

	/**
	 * Sorts the variables in place by name (a null array is left alone).
	 */
	public static void sort(EnvironmentVariable[] variables) {
		if (variables != null) {
			Arrays.sort(variables, BY_NAME);
		}
	}
}
