/*
 * Implements an exit command that logs the context out, then either ends the JVM with the given
 * status or, if a session is still present after logout, keeps running and refreshes the console
 * prompt.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;

import java.util.List;

/**
 * The exit command
 */
public class exit extends AbstractCliConsoleCommand {

	@Override
	public void init() throws Exception {
	}

	@Override
	public String getShortDesc() {
		return Res.getString(Res.EXIT_MAN_SHORTDESC);
	}

	@Override
	public String getFormat() {
		return Res.getString(Res.EXIT_MAN_FORMAT);
	}

	@Override
	public String getDescription() {
		return Res.getString(Res.EXIT_MAN_DESCRIPTION);
	}
	
	@Override
	public String getExample() {
		return Res.getString(Res.EXIT_MAN_EXAMPLE);
	}

	@Override
	public String getRelation() {
		return Res.getString(Res.EXIT_MAN_RELATION);
	}

	@Override
	public String getAttention() {
		return Res.getString(Res.EXIT_MAN_ATTENTION);
	}
	
	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();

		list.add(
				new CommandArgument("exit_status", 
					CommandArgument.OPTIONAL,
					"exit"));
		return list;
	}
	
	@Override
	public Object execute(CommandParam param) throws Exception {

		// Status defaults to 0; "exit 3" yields 3, and a non-numeric value makes parseInt throw
		// NumberFormatException before logout is attempted.
		int exitStatus = 0;

		if (!param.getArguments().isEmpty()) {
			String status = 
					param.getArguments().get(0).getStringArgument();
			if (status != null && status.length() > 0) {
				exitStatus = Integer.parseInt(status);
			}
		}

		try {
			getContext().logout();

			if (getContext().getSessionID() == null) {
				System.exit(exitStatus);
			} else {
				getConsole().setPrompt();
			}
		} catch (Throwable t) {
			// Any failure during logout or the prompt refresh ends the JVM with status 1, not the
			// requested status.
			System.exit(1);
		}

		return null;
	}

}
