package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleFtpKeySecurityType of FtpKeySecurityType.js, which shows the SFTP or SSL fields of the chosen security type.
 */
public class FtpKeySecurityTypeEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// Onchange fires when the chosen security type changes. The form is passed whole.
		return "onchange=\"handleFtpKeySecurityType(this.form)\"";
	}

}
