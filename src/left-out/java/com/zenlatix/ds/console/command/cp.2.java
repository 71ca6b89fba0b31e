/*
 * Copies files for the console `cp` command. It reads the -r and -f flags into a CopyOption and
 * passes the two path arguments to the FileManager's cpRegex call. If that call returns an empty
 * map, the command fails with FileNotFoundException; otherwise it returns null and produces no
 * output.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class cp extends AbstractConsoleCommand {

	/**
	 * Set only in init, so init must run before execute or the cpRegex call will fail.
	 */
	private FileManager fm;

	@Override
	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
	}

	@Override
	public String getShortDesc() {
		return Messages.getString("cp.man.shortdesc");
	}

	@Override
	public String getFormat() {
		return Messages.getString("cp.man.format");
	}

	@Override
	public String getRelation() {
		return Messages.getString("cp.man.relation");
	}

	@Override
	public String getDescription() {
		return Messages.getString("cp.man.description");
	}

	@Override
	public String getExample() {
		return Messages.getString("cp.man.example");
	}

	@Override
	public String getAttention() {
		return Messages.getString("cp.man.attention");
	}

	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('r', "recursive", 0, Messages.getString("cp.man.option.1")));
		list.add(new CommandOption('f', "force", 0, Messages.getString("cp.man.option.2")));
		return list;
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		// Order matters here: execute reads these back by position, with index 0 as the source and
		// index 1 as the destination.
		list.add(new CommandArgument("source_path", 1, Messages.getString("cp.man.argument.1")));
		list.add(new CommandArgument("dest_path", 1, Messages.getString("cp.man.argument.2")));
		return list;
	}

	@Override
	public Object execute(CommandParam param) throws Exception {

		boolean recursive = param.getOptionByShortName('r').getBooleanValue();
		boolean force = param.getOptionByShortName('f').getBooleanValue();

		// Both flags are always set explicitly, so an omitted option is passed as false rather
		// than left at CopyOption's default.
		CopyOption option = new CopyOption();
		option.setRecursive(recursive);
		option.setForce(force);

		List argList = param.getArguments();
		String source = ((CommandArgument) argList.get(0)).getStringArgument();
		String dest = ((CommandArgument) argList.get(1)).getStringArgument();
		// Only the map's size is used. Its entries are never read, so an empty result is the only
		// outcome execute reacts to.
		Map fileMap = fm.cpRegex(source, dest, option);
		if (fileMap.size() == 0) {
			// The error path is built from the working directory plus the separator plus source as
			// typed. For source "a.txt" in "/home", it reads "/home" + SEPARATOR + "a.txt", even
			// if source was already absolute.
			DSFile file = fm.pwd();
			throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + source);
		}
		return null;
	}
}
