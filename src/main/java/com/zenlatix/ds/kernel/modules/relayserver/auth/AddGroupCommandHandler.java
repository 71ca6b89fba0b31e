/*
 * Creates a group from the "group" parameter's name and desc attributes. It answers with the group
 * as stored, built by AuthUtil.createGroupParam.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class AddGroupCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
		Param paramNode = command.getParam("group");
		String name = paramNode.getAttribute("name");

		UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
		// The group is added before createGroupParam reads it back. If that read finds no group of
		// this name, it throws IllegalArgumentException.
		userManager.addGroup(name, paramNode.getAttribute("desc"));

		Result result = new Result();
		result.addParam(AuthUtil.createGroupParam(userManager, name));

		return result;
	}
}
