package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code SalesforceUseSandboxEventHandler}: defines handleSalesforceUseSandbox.
 */
public class SalesforceUseSandboxScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/SalesforceUseSandbox.js".
		return "SalesforceUseSandbox.js";
	}

}
