package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleSQLServerWindowsAuthentication of SQLServerWindowsAuthentication.js, which disables the user and password with Windows authentication.
 */
public class SQLServerWindowsAuthenticationEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// Onclick reacts right away. The script needs this.form to reach the user and password
		// fields.
		return "onclick=\"handleSQLServerWindowsAuthentication(this.form)\"";
	}

}
