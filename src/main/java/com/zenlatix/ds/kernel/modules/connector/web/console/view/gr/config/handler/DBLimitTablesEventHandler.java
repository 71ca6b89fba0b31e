package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleDBLimitTables of DBLimitTables.js, which enables the table list length while the box is checked.
 */
public class DBLimitTablesEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// This is onclick on the box. Passing this.form lets the script reach other fields.
		return "onclick=\"handleDBLimitTables(this.form)\"";
	}

}
