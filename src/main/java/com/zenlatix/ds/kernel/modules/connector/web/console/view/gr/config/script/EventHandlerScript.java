package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * A script file a settings form loads for its event handlers. The files are in the web console's
 * folder {@value #SCRIPT_DIR}.
 */
public abstract class EventHandlerScript {

	/**
	 * The folder of the scripts, relative to the web console's context.
	 */
	public static final String SCRIPT_DIR = "/js/gr/";

	/**
	 * Returns the file name of the script.
	 */
	protected abstract String getScriptName();

	/**
	 * Returns the path of the script relative to the context, for example "/js/gr/TestConnect.js".
	 */
	public String getPath() {
		// No separator is added, and SCRIPT_DIR already ends with "/". Script names must not start
		// with "/".
		return SCRIPT_DIR + getScriptName();
	}
}
