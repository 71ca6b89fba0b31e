package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code TestConnectEventHandler}: defines handleTestConnect.
 */
public class TestConnectScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/TestConnect.js".
		return "TestConnect.js";
	}

}
