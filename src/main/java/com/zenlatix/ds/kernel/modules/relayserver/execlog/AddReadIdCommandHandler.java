/*
 * Marks an execution id as read in a named search condition: it fetches the condition by name,
 * adds the id, stores it back and returns the condition in param form.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

public class AddReadIdCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param read = command.getParam("read");
		String name = read.getAttribute("name");
		String id = read.getAttribute("id");
		
		LogSearchConditionManager lscManager =
			context.getDataSpiderShell().getProxy(LogSearchConditionManager.class);
		LogSearchCondition condition = lscManager.getMyLogSearchCondition(name);

		condition.addReadId(id);
		// Calling updateLogSearchCondition after addReadId passes the changed condition back to
		// the manager under the same name.
		lscManager.updateLogSearchCondition(name, condition);
		
		Result result = new Result();
		// The reply reflects the condition after the id was added, with read ids sorted by
		// toConditionParam.
		result.addParam(ExecLogUtil.toConditionParam(condition));
		
		return result;
	}
}
