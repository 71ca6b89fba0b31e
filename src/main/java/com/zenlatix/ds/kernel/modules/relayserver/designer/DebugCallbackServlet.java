/*
 * Supplies the command name "debugScript" and the DesignerServiceServlet class to the behaviour
 * inherited from ExecutePollingCallbackServlet.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ExecutePollingCallbackServlet;

public class DebugCallbackServlet extends ExecutePollingCallbackServlet {
	@Override
	protected String getCommand() {
		return "debugScript";
	}

	@Override
	protected Class getServletClass() {
		return DesignerServiceServlet.class;
	}
}
