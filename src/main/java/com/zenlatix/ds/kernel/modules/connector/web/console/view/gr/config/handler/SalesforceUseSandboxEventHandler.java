package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleSalesforceUseSandbox of SalesforceUseSandbox.js, which enables the sandbox fields while the box is checked.
 */
public class SalesforceUseSandboxEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// This is onclick, so the sandbox fields change as soon as the box is clicked.
		return "onclick=\"handleSalesforceUseSandbox(this.form)\"";
	}

}
