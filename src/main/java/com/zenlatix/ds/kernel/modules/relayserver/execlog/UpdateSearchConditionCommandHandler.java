/*
 * Replaces a saved log search condition. The update param's name attribute selects the stored
 * condition, and the condition param is converted by ExecLogUtil into the value passed to
 * updateLogSearchCondition. The reply is an empty result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

public class UpdateSearchConditionCommandHandler implements CommandHandler {
	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String name = command.getParam("update").getAttribute("name");
		Param conditionParam = command.getParam("condition");
		LogSearchCondition condition = ExecLogUtil.toLogSearchCondition(conditionParam);
		LogSearchConditionManager lscManager = context.getDataSpiderShell().getProxy(LogSearchConditionManager.class);
		// The name passed here is the one from the update param, not the converted condition's own
		// name, whereas the list handler passes condition.getName() to this same method.
		lscManager.updateLogSearchCondition(name, condition);
		return new Result();
	}
}
