/*
 * Removes files through the FileManager proxy that init fetches from the context, so init must run
 * before execute. execute turns the r and f flags into a RemoveOption, takes the single path
 * argument and hands both to rmRegex. When the returned map is empty, it throws
 * FileNotFoundException naming the current directory joined with the path; on success it returns
 * no result.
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

/**
 * remove files command class.
 */
public class rm extends AbstractConsoleCommand {

	/**
	 * Constructor for rm.
	 */
	public rm () {
		super();
	}

	/**
	 * Assigned only in init; execute dereferences it without a null check, so calling execute
	 * before init fails.
	 */
	private FileManager fm;

	/** {@inheritDoc} */
	@Override
	public void init() throws Exception {
		fm = (FileManager)getContext().getProxy(FileManager.class);
	}

	/** {@inheritDoc} */
	@Override
	public String getAttention() {
		return Messages.getString("rm.man.attention");
	}

	/** {@inheritDoc} */
	@Override
	public String getDescription() {
		return Messages.getString("rm.man.description");
	}

	/** {@inheritDoc} */
	@Override
	public String getExample() {
		return Messages.getString("rm.man.example");
	}

	/** {@inheritDoc} */
	@Override
	public String getFormat() {
		return Messages.getString("rm.man.format");
	}

	/** {@inheritDoc} */
	@Override
	public String getRelation() {
		return Messages.getString("rm.man.relation");
	}

	/** {@inheritDoc} */
	@Override
	public String getShortDesc() {
		return Messages.getString("rm.man.shortdesc");
	}

	/** {@inheritDoc} */
	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		// Both flags are appended to the list from the superclass, so inherited options stay
		// available alongside them.
		list.add(new CommandOption('r', "recursive", 0, Messages.getString("rm.man.option.1")));
		list.add(new CommandOption('f', "force", 0, Messages.getString("rm.man.option.2")));
		return list;
	}

	/** {@inheritDoc} */
	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("path", 1, Messages.getString("rm.man.argument.1")));
		return list;
	}

	/** {@inheritDoc} */
	@Override
	public Object execute(CommandParam param) throws Exception {
		// Each flag's boolean value is copied into the RemoveOption, which rmRegex receives along
		// with the path.
		boolean recursive = ((CommandOption)param.getOptionByShortName('r')).getBooleanValue();
		boolean force = ((CommandOption)param.getOptionByShortName('f')).getBooleanValue();
		RemoveOption option = new RemoveOption ();

		option.setRecursive(recursive);
		option.setForce(force);

		@SuppressWarnings("unchecked")
		List<CommandArgument> argList = param.getArguments();
		// Only the first argument is read, matching the single "path" argument declared in
		// getArguments.
		String path = argList.get(0).getStringArgument();

		Map<String,DSFile> fileMap = fm.rmRegex(path, option);
		// An empty map is treated as failure. The message is the working directory's absolute
		// path, then SEPARATOR, then the typed path: with working directory "/data" and path "x",
		// it reads "/data", SEPARATOR, "x".
		if (fileMap.size() == 0) {
			DSFile file = fm.pwd();
			throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + path);
		}
		// Success produces no output object; the console gets null.
		return null;
	}

}
