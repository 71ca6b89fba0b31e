/*
 * Asks the command context to reconnect, adding no options or arguments of its own. No module
 * proxy is needed, so init is empty and all work goes through getContext in execute, which returns
 * no result object.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.util.List;

/**

An reconnect command.

*/

public class reconnect extends AbstractConsoleCommand {

	/**
	 * No module proxy is fetched here, because execute reaches the connection through getContext
	 * alone.
	 */
	public void init() throws Exception {

	}

	public String getShortDesc() {

		return Res.getString(Res.RECONNECT_MAN_SHORTDESC, new String[] {

		LocalSystem.getProductionAbbreviation() });

	}

	public String getFormat() {

		return Res.getString(Res.RECONNECT_MAN_FORMAT);

	}

	public String getDescription() {

		return Res.getString(Res.RECONNECT_MAN_DESCRIPTION, new String[] {

		LocalSystem.getProductionAbbreviation() });

	}

	public String getExample() {

		return Res.getString(Res.RECONNECT_MAN_EXAMPLE);

	}

	public String getRelation() {

		return Res.getString(Res.RECONNECT_MAN_RELATION);

	}

	public String getAttention() {

		return Res.getString(Res.RECONNECT_MAN_ATTENTION, new String[] {

		LocalSystem.getProductionAbbreviation() });

	}

	@Override
	public List<CommandOption> getOptions() {

		return super.getOptions();

	}

	@Override
	public List<CommandArgument> getArguments() {

		return super.getArguments();

	}

	public Object execute(CommandParam param) throws Exception {

		// Any exception thrown by reconnect passes straight to the caller, since execute declares
		// Exception and catches nothing.
		getContext().reconnect();

		return null;

	}

}
