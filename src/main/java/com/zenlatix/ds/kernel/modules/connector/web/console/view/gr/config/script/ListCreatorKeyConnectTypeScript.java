/*
 * Returns ListCreatorKeyConnectType.js as the script name for the inherited EventHandlerScript
 * behaviour.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

public class ListCreatorKeyConnectTypeScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		return "ListCreatorKeyConnectType.js";
	}

}
