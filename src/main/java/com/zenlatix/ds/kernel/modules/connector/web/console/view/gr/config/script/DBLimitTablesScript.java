package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code DBLimitTablesEventHandler}: defines handleDBLimitTables.
 */
public class DBLimitTablesScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/DBLimitTables.js".
		return "DBLimitTables.js";
	}

}
