/*
 * Lists every service held by the script runner container. Each service is turned into one
 * "service" param by ServiceUtil, in the order getServices returns them.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetServicesCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Result result = new Result();

		ScriptRunnerContainer srContainer = context.getDataSpiderShell().getProxy(
				ScriptRunnerContainer.class);

		for ( Service service : srContainer.getServices() ) {
			result.addParam(ServiceUtil.toServiceParam(service));
		}

		return result;
	}
}
