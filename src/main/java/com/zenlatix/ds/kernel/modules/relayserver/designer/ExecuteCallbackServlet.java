/*
 * Supplies the command name "executeScript" and the DesignerServiceServlet class to the behaviour
 * inherited from ExecutePollingCallbackServlet.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ExecutePollingCallbackServlet;

public class ExecuteCallbackServlet extends ExecutePollingCallbackServlet {
	@Override
	protected String getCommand() {
		return "executeScript";
	}

	@Override
	protected Class getServletClass() {
		return DesignerServiceServlet.class;
	}
}
