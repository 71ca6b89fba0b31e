package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleDriverType of DriverType.js, which enables the proxy server fields only for the JDBC proxy driver.
 */
public class DriverTypeEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// Onchange fires after the value has changed, not on every click.
		return "onchange=\"handleDriverType(this.form)\"";
	}

}
