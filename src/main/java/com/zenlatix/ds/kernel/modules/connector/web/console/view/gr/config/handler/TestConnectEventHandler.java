package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleTestConnect of TestConnect.js, which runs the connection test with the values of the form.
 */
public class TestConnectEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// Passing this.form gives the test the current, unsaved values of the form.
		return "onclick=\"handleTestConnect(this.form)\"";
	}

}
