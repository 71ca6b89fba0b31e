/*
 * Returns one of the caller's saved log search conditions. It is looked up by the name attribute
 * of the command's condition param, and ExecLogUtil converts it into the single param of the
 * result, without the matched logs that the list handler attaches.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

public class GetSearchConditionCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String name = command.getParam("condition").getAttribute("name");
		LogSearchConditionManager lscManager = context.getDataSpiderShell().getProxy(LogSearchConditionManager.class);
		
		LogSearchCondition condition = lscManager.getMyLogSearchCondition(name);

		Result result = new Result();
		// The result holds exactly one param, the converted condition.
		result.addParam(ExecLogUtil.toConditionParam(condition));
		return result;
	}

}
