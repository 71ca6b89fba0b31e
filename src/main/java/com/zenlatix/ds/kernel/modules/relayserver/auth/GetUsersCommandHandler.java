/*
 * Answers with one user Param per user, using the full DSUser records.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetUsersCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
		Result result = new Result();
		UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
		// A single bulk call fetches all users, so no per-user lookup is needed here.
		DSUser[] users = userManager.selectDSUsers();

		for (DSUser user : users) {
			result.addParam(AuthUtil.toUserParam(user));
		}

		return result;
	}
}
