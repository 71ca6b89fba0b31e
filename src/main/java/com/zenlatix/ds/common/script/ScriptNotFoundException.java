package com.zenlatix.ds.common.script;

/**
 * Raised when a project (service) has no script of the given name, or the project itself is not
 * found; the names are the message.
 */
public class ScriptNotFoundException extends ScriptException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name the name of the script (or project) that was not found
	 */
	public ScriptNotFoundException(String name) {
		super(name);
	}

	/**
	 * @param project the project searched
	 * @param scriptName the name of the script that was not found
	 */
	public ScriptNotFoundException(String project, String scriptName) {
		// For example, project "sales" and script "load" give the message "sales/load".
		super(project + "/" + scriptName);
	}
}
