/*
 * Console command that unlocks the files matching a pattern given as its one argument, through the
 * FileManager proxy obtained in init. execute passes the argument to unlockRegex and treats an
 * empty result map as no match, reporting it as a missing file under the current directory. The
 * help texts come from Res keys.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class unlock extends AbstractConsoleCommand {
	private FileManager fm;

	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
	}

	public String getDescription() {
		return Res.getString(Res.UNLOCK_MAN_DESCRIPTION);
	}

	public String getAttention() {
		return Res.getString(Res.UNLOCK_MAN_ATTENTION);
	}

	public String getExample() {
		return Res.getString(Res.UNLOCK_MAN_EXAMPLE);
	}

	public String getFormat() {
		return Res.getString(Res.UNLOCK_MAN_FORMAT);
	}

	public String getRelation() {
		return Res.getString(Res.UNLOCK_MAN_RELATION);
	}

	public String getShortDesc() {
		return Res.getString(Res.UNLOCK_MAN_SHORTDESC);
	}

	@Override
	public List<CommandOption> getOptions() {
		return super.getOptions();
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("file", CommandArgument.REQUIRED, Res
				.getString(Res.UNLOCK_MAN_ARGUMENT_1)));
		return list;
	}

	@SuppressWarnings("unchecked")
	public Object execute(CommandParam param) throws Exception {
		List _args = param.getArguments();
		CommandArgument _arg0 = (CommandArgument) _args.get(0);
		String filePath = _arg0.getStringArgument();
		// The argument is handed over as a regular expression, so one call may unlock several
		// files; only the size of the returned map is used here.
		Map map = fm.unlockRegex(filePath);
		if (map.size() == 0) {
			// Example: with working directory /work and argument x.*, the exception message is
			// /work, then the system separator, then x.*. The path is built only for the message.
			DSFile fwd = fm.pwd();
			throw new FileNotFoundException(fwd.getAbsoluteFilePath()
					+ DataSpiderSystem.SEPARATOR + filePath);
		}
		return null;
	}
}
