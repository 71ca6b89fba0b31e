/*
 * Undeploys a service by name and replies with a "removed" param echoing that name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UndeployCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String name = command.getParam("name").getText();

		ScriptRunnerContainer srContainer = context.getDataSpiderShell().getProxy(
				ScriptRunnerContainer.class);

		// The second argument is passed as null. Any exception from undeploy propagates, so the
		// "removed" reply is only sent after the call returns normally.
		srContainer.undeploy(name, null);

		Result result = new Result();
		result.addParam(new Param("removed").attr("name", name));
		return result;
	}

}
