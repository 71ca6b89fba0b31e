/*
 * Parses the command's condition param into a LogSearchCondition through ExecLogUtil and registers
 * it with the LogSearchConditionManager, replying with an empty result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

public class AddSearchConditionCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param conditionParam = command.getParam("condition");
		// A bad condition fails here, before the manager is called: an unknown time type throws
		// IllegalArgumentException and non-numeric fields throw NumberFormatException.
		LogSearchCondition condition = ExecLogUtil.toLogSearchCondition(conditionParam);
		
		LogSearchConditionManager lscManager =
			context.getDataSpiderShell().getProxy(LogSearchConditionManager.class);
		lscManager.addLogSearchCondition(condition);
		
		return new Result();
	}
}
