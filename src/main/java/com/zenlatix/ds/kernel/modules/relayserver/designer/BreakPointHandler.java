/*
 * Applies breakpoint changes to a running debug session. It finds the asynchronous debug handler
 * that belongs to the caller's shell session. It then adds the component IDs listed in every "add"
 * param and removes those in every "remove" param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ScriptExecutionAsyncCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.SessionCommandHandler;

/**
 * breakpoint設定API
 */
public class BreakPointHandler implements CommandHandler {

	@Override
	public Result handleCommand(final CommandContext context, final Command command) throws Exception {
		// Depends on a handler registered as "debugScript" on the DesignerServiceServlet request
		// handler that is a SessionCommandHandler; the cast fails otherwise.
		SessionCommandHandler sessionHandler = (SessionCommandHandler) RequestHandler.getInstance(DesignerServiceServlet.class).getCommandHandler(
				"debugScript");
		// The debug handler is keyed by the shell session ID, so breakpoints apply only to this
		// caller's debug run.
		ScriptExecutionAsyncCommandHandler debugHandler = sessionHandler.getAsyncCommandHandler(context.getDataSpiderShell()
				.getSessionID());
		
		// breakpoint追加
		for (Param addParam : command.getParams("add")) {
			String componentId = addParam.getAttribute("componentID");
			debugHandler.addBreakpoint(componentId);
		}
		// breakpoint削除
		for (Param removeParam : command.getParams("remove")) {
			// Removals run after all additions, so a component ID listed in both ends with the
			// removal applied last.
			String componentId = removeParam.getAttribute("componentID");
			debugHandler.removeBreakpoint(componentId);
		}
		// An empty Result serves as the acknowledgement; there is no per-breakpoint outcome.
		Result result = new Result();
		return result;
	}
}
