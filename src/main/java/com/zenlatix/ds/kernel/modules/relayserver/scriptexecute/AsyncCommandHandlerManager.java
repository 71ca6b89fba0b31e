/*
 * Command handler that also maps an HTTP request to the async script-execution handler its polls
 * read.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;

import javax.servlet.http.HttpServletRequest;

public interface AsyncCommandHandlerManager extends
		CommandHandler {
	public ScriptExecutionAsyncCommandHandler getAsyncCommandHandler(HttpServletRequest request);
}
