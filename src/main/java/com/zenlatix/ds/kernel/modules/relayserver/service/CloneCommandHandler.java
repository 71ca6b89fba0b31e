/*
 * Clones a deployed service under a new name and replies with the description of the copy. The
 * script runner container is fetched through the shell proxy, asked to clone, and then searched
 * again for services bearing the new name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class CloneCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		ScriptRunnerContainer srContainer = context.getDataSpiderShell().getProxy(
				ScriptRunnerContainer.class);

		String baseName = command.getParam("baseName").getText();
		String newName = command.getParam("newName").getText();
		
		// Any exception from the clone propagates out of the handler, so no result is built when
		// cloning fails.
		srContainer.cloneService(baseName, newName);

		Result result = new Result();
		// Every service named newName is added, so the result holds zero params when no such
		// service exists after the clone.
		for ( Service service : srContainer.getServices() ) {
			if ( service.getName().equals(newName) ) {
				result.addParam(ServiceUtil.toServiceParam(service));
			}
		}
		
		return result;
	}

}
