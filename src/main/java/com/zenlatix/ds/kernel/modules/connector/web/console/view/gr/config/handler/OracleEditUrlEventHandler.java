package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleOracleEditUrl of OracleEditUrl.js, which switches between the host/port/SID fields and the URL field.
 */
public class OracleEditUrlEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// Onclick runs the switch immediately. The script reads the form passed in.
		return "onclick=\"handleOracleEditUrl(this.form)\"";
	}

}
