/*
 * Returns every variable the EnvironmentManager reports, as one variable param per entry in the
 * order of the manager's array.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetVariablesCommandHandler implements CommandHandler {
	
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Result result = new Result();
		EnvironmentManager envManager = context.getDataSpiderShell().getProxy(EnvironmentManager.class);
		EnvironmentVariable[] variables = envManager.getVariables();
		// An empty array gives a result with no params rather than an error.
		for (EnvironmentVariable var : variables) {
			result.addParam(VariableUtil.toVariableParam(var));
		}
		return result;
	}
	
}
