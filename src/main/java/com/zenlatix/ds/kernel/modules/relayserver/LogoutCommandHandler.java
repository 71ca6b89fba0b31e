/*
 * Handles the logout command by leaving the whole logout to the command context, then answering
 * with an empty result that carries no parameters.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * Handles the "logout" command.
 * 
 */
public class LogoutCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		context.logout();
		return new Result();
	}

}
