/*
 * Implements a console move command. init fetches a FileManager proxy from the context, and
 * execute relies on it, so init has to run first. getOptions and getArguments add a -f/--force
 * option and the positional source_path and dest_path arguments to the inherited lists. execute
 * turns the force flag into a MoveOption and passes both paths to mvRegex. If nothing comes back,
 * it throws FileNotFoundException; otherwise it returns null.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

/**
 * <p><b>mv</b> - Move files and directories</p>
 */
public class mv extends AbstractConsoleCommand {
	/**
	 * Set only by init, so it stays null, and execute would fail, until init has run.
	 */
	private FileManager fm;
	
	//-- Methods overridden from class AbstractConsoleCommand
	public void init() throws Exception {
		this.fm = getContext().getProxy(FileManager.class);
	}
	
	public String getDescription() {
		return Messages.getString("mv.man.description"); //$NON-NLS-1$
	}
	
	public String getAttention() {
		return Messages.getString("mv.man.attention"); //$NON-NLS-1$
	}

	public String getExample() {
		return Messages.getString("mv.man.example"); //$NON-NLS-1$
	}

	public String getFormat() {
		return Messages.getString("mv.man.format"); //$NON-NLS-1$
	}

	public String getRelation() {
		return Messages.getString("mv.man.relation"); //$NON-NLS-1$
	}

	public String getShortDesc() {
		return Messages.getString("mv.man.shortdesc"); //$NON-NLS-1$
	}

	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();		
		list.add(new CommandOption('f', "force", 0, //$NON-NLS-1$
				Messages.getString("mv.man.option.1"))); //$NON-NLS-1$
		return list;
	}

	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("source_path", 1, Messages.getString("mv.man.argument.1"))); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(new CommandArgument("dest_path", 1, Messages.getString("mv.man.argument.2"))); //$NON-NLS-1$ //$NON-NLS-2$
		return list;
	}
	
	public Object execute(CommandParam param) throws Exception {

		CommandOption option = param.getOptionByShortName(
				'f');
		// One flag sets both force and overwrite on the MoveOption, so -f also allows replacing an
		// existing destination.
		boolean force = option.getBooleanValue();
		MoveOption moveOption = new MoveOption();
		moveOption.setForce(force);
		moveOption.setOverwrite(force);

		List argList = param.getArguments();
		// Index 0 and index 1 follow the order the arguments are added in getArguments: source
		// first, then destination.
		String source = ((CommandArgument) argList.get(0)).getStringArgument();
		String dest = ((CommandArgument) argList.get(1)).getStringArgument();

		
		// Only the size of the returned map is checked here; its entries are never read.
		Map fileMap = fm.mvRegex(
				source, dest, moveOption);


		// An empty map is treated as no match. The message joins the working directory's absolute
		// path, SEPARATOR and the source exactly as typed, so with working directory /a and source
		// b the path reads /a, SEPARATOR, b.
		if (fileMap.size() == 0) {
			DSFile file = fm.pwd();
			throw new FileNotFoundException(
					file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR
							+ source);
		}

		// On success the command returns no result object.
		return null;
	}
}
