package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code OracleEditUrlEventHandler}: defines handleOracleEditUrl.
 */
public class OracleEditUrlScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/OracleEditUrl.js".
		return "OracleEditUrl.js";
	}

}
