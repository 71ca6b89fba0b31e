/*
 * Answers with a full group Param for every group. The Params follow the order that selectGroups
 * returns.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetGroupsCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
		Result result = new Result();
		UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
		for (String group : userManager.selectGroups()) {
			// Each call rescans all group details and looks up every member, so the cost grows
			// with groups times members.
			result.addParam(AuthUtil.createGroupParam(userManager, group));
		}

		return result;
	}
}
