package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * Calls handleDBLimitProcedures of DBLimitProcedures.js, which enables the procedure list length while the box is checked.
 */
public class DBLimitProceduresEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		// Onclick fires as the box toggles, and the script gets the whole form.
		return "onclick=\"handleDBLimitProcedures(this.form)\"";
	}

}
