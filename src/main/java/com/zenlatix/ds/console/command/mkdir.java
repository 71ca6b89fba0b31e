/*
 * Implements the mkdir console command: execute passes the required path argument and the -p flag
 * to the FileManager proxy fetched in init, and returns null.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.util.List;

public class mkdir extends AbstractConsoleCommand {

	private FileManager fm = null;


	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
	}

	public String getDescription() {
		return Res.getString(Res.MKDIR_MAN_DESCRIPTION);
	}

	public String getAttention() {
		return Res.getString(Res.MKDIR_MAN_ATTENTION);
	}

	public String getExample() {
		return Res.getString(Res.MKDIR_MAN_EXAMPLE);
	}

	public String getFormat() {
		return Res.getString(Res.MKDIR_MAN_FORMAT);
	}

	public String getRelation() {
		return Res.getString(Res.MKDIR_MAN_RELATION);
	}

	public String getShortDesc() {
		return Res.getString(Res.MKDIR_MAN_SHORTDESC);
	}

	public List<CommandOption> getOptions(){
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('p', "CreateParent", 0, Res.getString(Res.MKDIR_MAN_OPTION_1)));
		return list;
	}

	public List<CommandArgument> getArguments(){
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("path", CommandArgument.REQUIRED, Res.getString(Res.MKDIR_MAN_ARGUMENT_1)));
		return list;
	}

	public Object execute(CommandParam request) throws Exception {
		// The flag value is forwarded unchanged as the second argument of FileManager.mkdir.
		boolean p = request.getOptionByShortName('p').getBooleanValue();
		List argList = request.getArguments();
		CommandArgument ca0 = (CommandArgument) argList.get(0);
		String path = ca0.getStringArgument();
		// Nothing is caught here, so any exception from FileManager.mkdir propagates out of
		// execute.
		fm.mkdir(path, p);
		return null;
	}
}
