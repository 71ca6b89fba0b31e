package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code DriverTypeEventHandler}: defines handleDriverType.
 */
public class DriverTypeScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/DriverType.js".
		return "DriverType.js";
	}

}
