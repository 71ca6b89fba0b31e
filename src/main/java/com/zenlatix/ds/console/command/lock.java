/*
 * Locks the files whose names match a regular expression through FileManager.flockRegex. If
 * nothing matches, it throws FileNotFoundException with a path built from the current directory
 * and the pattern. Otherwise it returns null, so a successful lock prints nothing. init must run
 * first to set the FileManager proxy.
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

/**
 * 指定したパターンに一致するファイルをロックする。
 * 一致するファイルが無い場合は FileNotFoundException となる。
 * 
 */
public class lock extends AbstractConsoleCommand {

	private FileManager fm;

	/**
	 * 初期化を行う
	 */
	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
	}

	/* ------------------------------------------------------------
	 * man section
	 --------------------------------------------------------------- */
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getDescription()
	 */
	public String getDescription() {
		return Res.getString(Res.LOCK_MAN_DESCRIPTION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getAttention()
	 */
	public String getAttention() {
		return Res.getString(Res.LOCK_MAN_ATTENTION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getExample()
	 */
	public String getExample() {
		return Res.getString(Res.LOCK_MAN_EXAMPLE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getFormat()
	 */
	public String getFormat() {
		return Res.getString(Res.LOCK_MAN_FORMAT);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getRelation()
	 */
	public String getRelation() {
		return Res.getString(Res.LOCK_MAN_RELATION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getShortDesc()
	 */
	public String getShortDesc() {
		return Res.getString(Res.LOCK_MAN_SHORTDESC);
	}

	/* ------------------------------------------------------------
	 * info section
	 --------------------------------------------------------------- */
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getOptions()
	 */
	@Override
	public List<CommandOption> getOptions() {
		return super.getOptions();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getArguments()
	 */
	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		// The single required argument is used in execute as a regular expression, not as a
		// literal file name.
		list.add(new CommandArgument("file", CommandArgument.REQUIRED,
				Res.getString(Res.LOCK_MAN_ARGUMENT_1)));
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object execute(CommandParam param) throws Exception {
		final List args = param.getArguments();
		// The pattern is passed to flockRegex as typed.
		final String regex = ((CommandArgument) args.get(0)).getStringArgument();

		// Only the size of the returned map is checked; its entries are not read here.
		final Map fileList = fm.flockRegex(regex);

		if (fileList.size() == 0) {
			DSFile f = fm.pwd();
			// The message joins the working directory and the pattern, e.g. "/work" and "a.*" give
			// "/work" + SEPARATOR + "a.*".
			throw new FileNotFoundException(f.getAbsoluteFilePath()
					+ DataSpiderSystem.SEPARATOR + regex);
		}

		return null;
	}
}
