/*
 * Removes one environment variable by the name attribute of the command's variable param, and
 * replies with a removed param carrying that name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class RemoveVariableCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		EnvironmentManager envManager = context.getDataSpiderShell().getProxy(EnvironmentManager.class);
		String name = command.getParam("variable").getAttribute("name");
		// Only the name is used; any value attribute on the variable param is ignored.
		envManager.undefineVariable(name);
		// return the removed name
		Result result = new Result();
		result.addParam(new Param("removed").attr("name", name));
		return result;
	}
}
