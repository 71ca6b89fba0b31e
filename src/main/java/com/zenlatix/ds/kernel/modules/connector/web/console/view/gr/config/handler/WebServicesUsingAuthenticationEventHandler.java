package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleWebServicesUsingAuthentication of WebServicesUsingAuthentication.js, which enables the user and password for basic authentication.
 */
public class WebServicesUsingAuthenticationEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// Onchange fires only once the authentication choice has actually changed.
		return "onchange=\"handleWebServicesUsingAuthentication(this.form)\"";
	}

}
