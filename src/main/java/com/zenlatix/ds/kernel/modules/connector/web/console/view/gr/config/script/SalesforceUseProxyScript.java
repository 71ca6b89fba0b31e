package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code SalesforceUseProxyEventHandler}: defines handleSalesforceUseProxy.
 */
public class SalesforceUseProxyScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/SalesforceUseProxy.js".
		return "SalesforceUseProxy.js";
	}

}
