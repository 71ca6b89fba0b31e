/*
 * Implements a remove command on the file manager. execute turns the -r and -f flags into a
 * RemoveOption and passes it, together with the single required path argument, to
 * FileManager.rmRegex. An empty result is reported as FileNotFoundException. init must run first
 * to fetch the FileManager proxy, and on success execute returns null.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class rm extends AbstractConsoleCommand {
	private FileManager fm;

	@Override
	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
	}
	
	@Override
	public String getAttention() {
		return Res.getString(Res.RM_MAN_ATTENTION);
	}

	@Override
	public String getDescription() {
		return Res.getString(Res.RM_MAN_DESCRIPTION);
	}

	@Override
	public String getExample() {
		return Res.getString(Res.RM_MAN_EXAMPLE);
	}

	@Override
	public String getFormat() {
		return Res.getString(Res.RM_MAN_FORMAT);
	}

	@Override
	public String getRelation() {
		return Res.getString(Res.RM_MAN_RELATION);
	}

	@Override
	public String getShortDesc() {
		return Res.getString(Res.RM_MAN_SHORTDESC);
	}

	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('r', "recursive", 0, Res.getString(Res.RM_MAN_OPTION_1)));
		list.add(new CommandOption('f', "force", 0, Res.getString(Res.RM_MAN_OPTION_2)));
		return list;
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("path", CommandArgument.REQUIRED, Res.getString(Res.RM_MAN_ARGUMENT_1)));
		return list;
	}
	
	@Override
	public Object execute(CommandParam param) throws Exception {
		boolean recursive = param.getOptionByShortName('r').getBooleanValue();
		boolean force = param.getOptionByShortName('f').getBooleanValue();
		RemoveOption option = new RemoveOption();
		option.setRecursive(recursive);
		option.setForce(force);
		List argList = param.getArguments();
		String path = ((CommandArgument)argList.get(0)).getStringArgument();
		// rmRegex returns a map; an empty map is taken to mean that the path matched nothing.
		Map fileMap = fm.rmRegex(path, option);
		if (fileMap.size() == 0) {
			// The exception text is the current directory's absolute path joined to the given path
			// with SEPARATOR; e.g. pwd /data and path tmp* give /data, then SEPARATOR, then tmp*.
			DSFile file = fm.pwd();
			throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + path);
		}
		return null;
	}
}
