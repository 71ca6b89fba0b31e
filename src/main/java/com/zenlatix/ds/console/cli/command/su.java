/*
 * Switches the console session to another user. execute takes an optional user id, prompts for a
 * password, logs in through the context and refreshes the console prompt. Unless the unnamed
 * option is set, it then returns to the server directory that was current before the switch. It
 * returns the new session ID. init must run first so the file manager proxy is available.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.util.List;

public class su extends AbstractCliConsoleCommand {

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
		return Res.getString(Res.SU_MAN_SHORTDESC);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getFormat() {
		return Res.getString(Res.SU_MAN_FORMAT);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return Res.getString(Res.SU_MAN_DESCRIPTION);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getExample() {
		return Res.getString(Res.SU_MAN_EXAMPLE);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRelation() {
		return Res.getString(Res.SU_MAN_RELATION);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAttention() {
		return Res.getString(Res.SU_MAN_ATTENTION);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		// This option has a blank short name and no long name. execute reads it by the character '
		// ' to decide whether the old working directory is kept.
		list.add(new CommandOption(' ', null, 0, Res.getString(Res.SU_MAN_OPTION_1)));
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("user_id", CommandArgument.OPTIONAL, Res.getString(Res.SU_MAN_ARGUMENT_1)));
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object execute(CommandParam param) throws Exception {
		boolean cdToHome = param.getOptionByShortName(' ').getBooleanValue();
		String id = param.getArguments().get(0).getStringArgument();

		if (id == null) {
			// Omitting the user id switches to "root".
			id = "root";
		}

		String passwd = getConsole().prompt(Res.getString(Res.SU_PROMPT_PASSWD),
				true, true);

		// Recorded before login so the same directory can be restored afterwards.
		String workingDir = fm.pwd().getAbsolutePath();

		getContext().login(id, passwd.toCharArray(), "DataSpider CLI Console");

		String sessionID = getContext().getSessionID();
		getConsole().setPrompt();

		if (! cdToHome) {
			try {
				// If the directory cannot be entered in the new session, the error is dropped and
				// the session stays in whatever directory it has after login.
				fm.cd(workingDir);
			} catch (Exception e) {
				// ignore.
			}
		}
        return sessionID;
	}
}
