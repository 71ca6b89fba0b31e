package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code WebServicesUsingAuthenticationEventHandler}: defines handleWebServicesUsingAuthentication.
 */
public class WebServicesUsingAuthenticationScript extends EventHandlerScript {

	/**
	 * Returns the file name of the script that defines handleWebServicesUsingAuthentication.
	 */
	@Override
	protected String getScriptName() {
		return "WebServicesUsingAuthentication.js";
	}

}
