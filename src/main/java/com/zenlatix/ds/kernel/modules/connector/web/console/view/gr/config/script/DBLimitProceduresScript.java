package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code DBLimitProceduresEventHandler}: defines handleDBLimitProcedures.
 */
public class DBLimitProceduresScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/DBLimitProcedures.js".
		return "DBLimitProcedures.js";
	}

}
