/*
 * Deletes the caller's saved log search condition named by the remove param's name attribute. It
 * replies with an empty result, so the caller learns of success only from the absence of an
 * exception.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

public class RemoveSearchConditionCommandHandler implements CommandHandler {
	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String name = command.getParam("remove").getAttribute("name");
		LogSearchConditionManager lscManager = context.getDataSpiderShell().getProxy(LogSearchConditionManager.class);
		lscManager.removeLogSearchCondition(name);
		return new Result();
	}
}
