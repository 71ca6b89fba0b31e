package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandRequest;
import com.zenlatix.ds.common.console.CommandResult;

/**
 * Runs console requests and server commands on the server.
 */
public interface CommandManager {

	/**
	 * Runs a request of a console (login, logout, module call, command, ...).
	 *
	 * @param request the request
	 * @param fromLocalHost whether the request came from the server's own host
	 * @return the request's result
	 */
	CommandResult execute(CommandRequest request, boolean fromLocalHost) throws Exception;

	/**
	 * Runs a server command; a failure of the command is returned in the result.
	 *
	 * @param request the command and its parameters
	 * @return the command's result or failure
	 */
	CommandResult execute(CommandParam request) throws CommandException;
}
