/*
 * Implements a console command that lists the script names of one service. execute takes the
 * required service name, asks ScriptRunnerContainer for that service's script names and returns
 * them as TableData, with the name count passed into the header message. init must fetch the proxy
 * first.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.List;

public class scriptnames extends AbstractConsoleCommand {
	private ScriptRunnerContainer src;
	
	@Override
	public void init() throws Exception {
		src = getContext().getProxy(ScriptRunnerContainer.class);
	}

	@Override
	public String getDescription() {
		return Res.getString(Res.SCRIPTNAMES_MAN_DESCRIPTION);
	}

	@Override
	public String getAttention() {
		return Res.getString(Res.SCRIPTNAMES_MAN_ATTENTION);
	}

	@Override
	public String getExample() {
		return Res.getString(Res.SCRIPTNAMES_MAN_EXAMPLE);
	}

	@Override
	public String getFormat() {
		return Res.getString(Res.SCRIPTNAMES_MAN_FORMAT);
	}

	@Override
	public String getRelation() {
		return Res.getString(Res.SCRIPTNAMES_MAN_RELATION);
	}

	@Override
	public String getShortDesc() {
		return Res.getString(Res.SCRIPTNAMES_MAN_SHORTDESC);
	}

	@Override
	public List<CommandOption> getOptions() {
		// Adds no options beyond those of the base command.
		return super.getOptions();
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("service_name", CommandArgument.REQUIRED, Res.getString(Res.SCRIPTNAMES_MAN_ARGUMENT_1)));
		return list;
	}

	@Override
	public Object execute(CommandParam param) throws Exception {
		List argList = param.getArguments();
		String projectName = ((CommandArgument)argList.get(0)).getStringArgument();
		
		// Any exception from getScriptNames propagates, because execute catches nothing.
		String[] scriptNames = src.getScriptNames(projectName);

		TableData tableData = new TableData();
		tableData.getTableDataMetaData().setHeader(new Header(Res.getString(Res.SCRIPTNAMES_RESPONSE_SCRIPT, scriptNames.length)));
		// The names are passed as a one-dimensional array, unlike the two-dimensional rows of the
		// other commands; an empty array still gives a table whose header count is 0.
		tableData.setData(scriptNames);
		return tableData;
	}
}
