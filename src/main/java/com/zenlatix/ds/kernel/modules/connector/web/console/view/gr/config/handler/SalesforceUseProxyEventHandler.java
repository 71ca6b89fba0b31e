package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleSalesforceUseProxy of SalesforceUseProxy.js, which enables the proxy fields while the box is checked.
 */
public class SalesforceUseProxyEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// This is onclick, so the proxy fields change as the box is clicked.
		return "onclick=\"handleSalesforceUseProxy(this.form)\"";
	}

}
