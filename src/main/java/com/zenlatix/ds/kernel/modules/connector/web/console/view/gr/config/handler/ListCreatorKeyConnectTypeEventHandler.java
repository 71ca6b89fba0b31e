/*
 * Supplies an onclick attribute that calls handleListCreatorKeyConnectType with the clicked
 * element's form.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

public class ListCreatorKeyConnectTypeEventHandler extends EventHandler {

	@Override
	protected String toHtml() {
		return "onclick=\"handleListCreatorKeyConnectType(this.form)\"";
	}

}
