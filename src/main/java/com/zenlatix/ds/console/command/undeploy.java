/*
 * Console command that takes one service name and asks the ScriptRunnerContainer proxy, fetched in
 * init, to undeploy it. getArguments declares the single positional argument and execute reads it
 * back by position. The help getters each return a message looked up under an undeploy.man key,
 * and init has to run before execute or the proxy field is still null.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;

import java.util.List;

public class undeploy extends AbstractConsoleCommand {
	private ScriptRunnerContainer _src;

	public void init() throws Exception {
		_src = getContext().getProxy(
				ScriptRunnerContainer.class);
	}

	public String getDescription() {
		return Messages.getString("undeploy.man.description");
	}

	public String getAttention() {
		return Messages.getString("undeploy.man.attention");
	}

	public String getExample() {
		return Messages.getString("undeploy.man.example");
	}

	public String getFormat() {
		return Messages.getString("undeploy.man.format");
	}

	public String getRelation() {
		return Messages.getString("undeploy.man.relation");
	}

	public String getShortDesc() {
		return Messages.getString("undeploy.man.shortdesc");
	}

	@Override
	public List<CommandOption> getOptions() {
		return super.getOptions();
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		// REQUIRED marks a single positional value, read back as the first argument in
		// execute.
		list.add(new CommandArgument("service_name", CommandArgument.REQUIRED, Messages
				.getString("undeploy.man.argument1")));
		return list;
	}

	public Object execute(CommandParam param) throws Exception {
		List _args = param.getArguments();
		// Index 0 matches the only argument added in getArguments.
		CommandArgument _arg0 = (CommandArgument) _args.get(0);
		String serviceName = _arg0.getStringArgument();
		// The second parameter is passed as null, and execute returns null rather than a result
		// object.
		_src.undeploy(serviceName, null);
		return null;
	}
}
