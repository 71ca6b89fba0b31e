/*
 * Implements the mv console command. execute hands the source pattern and destination to
 * FileManager.mvRegex from the proxy fetched in init, using move options set from the -f flag. It
 * throws FileNotFoundException when mvRegex returns an empty map.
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

public class mv extends AbstractConsoleCommand {

	private FileManager fm = null;


	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
	}

	public String getDescription() {
        return Res.getString(Res.MV_MAN_DESCRIPTION);
    }

    public String getAttention() {
        return Res.getString(Res.MV_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.MV_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.MV_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.MV_MAN_RELATION);
    }

	public String getShortDesc() {
		return Res.getString(Res.MV_MAN_SHORTDESC);
	}

	public List<CommandOption> getOptions(){
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('f', "force", 0, Res.getString(Res.MV_MAN_OPTION_1)));
    	return list;
	}

	public List<CommandArgument> getArguments(){
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("source_path", CommandArgument.REQUIRED, Res.getString(Res.MV_MAN_ARGUMENT_1)));
		list.add(new CommandArgument("dest_path", CommandArgument.REQUIRED, Res.getString(Res.MV_MAN_ARGUMENT_2)));
    	return list;
	}

	public Object execute(CommandParam request) throws Exception{
		boolean f = request.getOptionByShortName('f').getBooleanValue();

		MoveOption moveOption = new MoveOption();
		// One flag value drives both settings, so force and overwrite are always equal.
		moveOption.setForce(f);
		moveOption.setOverwrite(f);
		
		List argList = request.getArguments();
		CommandArgument ca0 = (CommandArgument) argList.get(0);
		CommandArgument ca1 = (CommandArgument) argList.get(1);
		String source = ca0.getStringArgument();
		String destination = ca1.getStringArgument();

		// The source is passed as a pattern; the returned map's size is the only part of the
		// result used here.
		Map fileMap = fm.mvRegex(source, destination, moveOption);

		// An empty map is reported as FileNotFoundException whose message is the working
		// directory's absolute path, DataSpiderSystem.SEPARATOR and the source exactly as typed.
		if(fileMap.size()==0){
			DSFile current = fm.pwd();
			throw new FileNotFoundException(current.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR+source);
		}
		// On success the command returns null rather than a table.
		return null;
	}

}
