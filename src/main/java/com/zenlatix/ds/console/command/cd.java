/*
 * Changes the server working directory. A missing or empty path calls the no-argument cd, and any
 * other path is passed to cd(path). The command returns the new directory's absolute path.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.util.List;

public class cd extends AbstractConsoleCommand {

	/**
	 * Set in init, which must run before execute.
	 */
	private FileManager fm;

	/**
	 * {@inheritDoc}
	 */
	public void init() throws Exception {
		this.fm = getContext().getProxy(FileManager.class);
	}

	/**
	 * {@inheritDoc}
	 */

	public String getShortDesc() {
		return Res.getString(Res.CD_MAN_SHORTDESC);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getFormat() {
		return Res.getString(Res.CD_MAN_FORMAT);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return Res.getString(Res.CD_MAN_DESCRIPTION);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getExample() {
		return Res.getString(Res.CD_MAN_EXAMPLE);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRelation() {
		return Res.getString(Res.CD_MAN_RELATION);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAttention() {
		return Res.getString(Res.CD_MAN_ATTENTION);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("Path", CommandArgument.OPTIONAL, Res.getString(Res.CD_MAN_ARGUMENT_1)));
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object execute(CommandParam param) throws Exception {
		String path = param.getArguments().get(0).getStringArgument();

        // An empty string is treated the same as a missing argument.
        if ((path == null) || path.equals("")) {
            return fm.cd().getAbsolutePath();
        } else {
        	return fm.cd(path).getAbsolutePath();
        }
	}
}
