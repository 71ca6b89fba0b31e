package com.zenlatix.ds.gs;

/**
 * Helpers for global schemas.
 */
public class GlobalSchemaUtil {

	private GlobalSchemaUtil() {
	}

	/**
	 * The text that names a project in the lists and logs of global schema referers: the project
	 * name for a shared project, owner@name for a user's own project (e.g. "alice@sales").
	 */
	public static String toProjectExpression(String projectName, String projectOwner, boolean shared) {
		// The owner is used only for a project that is not shared; a null owner then prints as
		// "null@name".
		if (shared) {
			return projectName;
		}
		return projectOwner + "@" + projectName;
	}
}
