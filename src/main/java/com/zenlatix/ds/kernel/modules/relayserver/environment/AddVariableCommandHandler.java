/*
 * Handles a command that defines one new environment variable: it builds an EnvironmentVariable
 * from the name and value attributes of the command's variable param, hands it to the
 * EnvironmentManager's defineVariable and echoes the variable back as a param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class AddVariableCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param varParam = command.getParam("variable");
		EnvironmentVariable var = new EnvironmentVariable(varParam.getAttribute("name"));
		var.setValue(varParam.getAttribute("value"));

		// The manager is looked up through the shell's proxy on every call, so the handler keeps
		// no state between commands.
		EnvironmentManager envManager = context.getDataSpiderShell().getProxy(EnvironmentManager.class);
		envManager.defineVariable(var);
		
		Result result = new Result();
		// The reply has the same variable param shape that GetVariablesCommandHandler returns,
		// because both go through VariableUtil.
		result.addParam(VariableUtil.toVariableParam(var));
		return result;
	}

}
