/*
 * Removes the logger named by the command's "name" parameter through the LoggingManager proxy and
 * replies with an empty result; the info that undefineLogger returns is not used.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class RemoveLoggerCommandHandler implements CommandHandler {
	public RemoveLoggerCommandHandler() {
	}
	
	public Result handleCommand(CommandContext context, Command command) throws Exception {
        String name = command.getParam("name").getText();
        LoggingManager loggingManager = context.getDataSpiderShell().getProxy(LoggingManager.class);
        loggingManager.undefineLogger(name);
        return new Result();
	}
}
