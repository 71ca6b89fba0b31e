/*
 * Replaces an existing environment variable: it builds an EnvironmentVariable from the name and
 * value attributes of the variable param, passes it to the EnvironmentManager's updateVariable and
 * echoes it back.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateVariableCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param varParam = command.getParam("variable");
		EnvironmentVariable var = new EnvironmentVariable(varParam.getAttribute("name"));
		var.setValue(varParam.getAttribute("value"));

		EnvironmentManager envManager = context.getDataSpiderShell().getProxy(EnvironmentManager.class);
		// Unlike AddVariableCommandHandler, which calls defineVariable, this path calls
		// updateVariable; parsing and reply are otherwise identical.
		envManager.updateVariable(var);
		
		Result result = new Result();
		result.addParam(VariableUtil.toVariableParam(var));
		return result;
	}

}
