package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code SQLServerWindowsAuthenticationEventHandler}: defines handleSQLServerWindowsAuthentication.
 */
public class SQLServerWindowsAuthenticationScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives
		// "/js/gr/SQLServerWindowsAuthentication.js".
		return "SQLServerWindowsAuthentication.js";
	}

}
