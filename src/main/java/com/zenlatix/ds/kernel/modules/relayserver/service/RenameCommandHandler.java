/*
 * Renames a deployed service and replies with the description of the service now bearing the new
 * name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class RenameCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		ScriptRunnerContainer srContainer = context.getDataSpiderShell().getProxy(
				ScriptRunnerContainer.class);
		
		String oldName = command.getParam("oldName").getText();
		String newName = command.getParam("newName").getText();
		
		// Exceptions from the rename propagate, so no result is built when renaming fails.
		srContainer.renameService(oldName, newName);
		
		Result result = new Result();
		// The container is searched again after the rename; if no service carries newName, the
		// result is empty.
		for ( Service service : srContainer.getServices() ) {
			if ( service.getName().equals(newName) ) {
				result.addParam(ServiceUtil.toServiceParam(service));
			}
		}
		return result;
	}

}
