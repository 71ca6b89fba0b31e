/*
 * Shows, and can optionally change, the server's root logger level through a LoggingManager proxy
 * that init obtains, so init must come first. execute reads the "set-level" option and, when it
 * has a value, applies it before anything else. It then always builds a one-row table that reads
 * the level back from the manager, so the output shows the level in force after any change. The
 * command is marked as admin-only.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.List;

/**
 * Configure log of server.
 */
public class serverlog extends AbstractConsoleCommand {

	/**
	 * Constructor for serverlog.
	 */
	public serverlog () {
		super();
	}

	/**
	 * Assigned in init and used by both execute and the table builder.
	 */
	private LoggingManager loggingMaanger;

	/** {@inheritDoc} */
	@Override
	public void init() throws Exception {
		loggingMaanger = getContext().getProxy(LoggingManager.class);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAdminCommand() {
		// Returning true flags this command as administrator-only.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public String getShortDesc() {
		return Messages.getString("serverlog.man.shortdesc"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	public String getFormat() {
		return Messages.getString("serverlog.man.format"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	public String getDescription() {
		return Messages.getString("serverlog.man.description"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	public String getExample() {
		return Messages.getString("serverlog.man.example"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	public String getRelation() {
		return Messages.getString("serverlog.man.relation"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	public String getAttention() {
		return Messages.getString("serverlog.man.attention"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	public List<CommandOption> getOptions() {
		@SuppressWarnings("unchecked")
		List<CommandOption> list = super.getOptions();
		// Declared with a long name only, so execute must look it up by "set-level" rather than by
		// a short letter.
		CommandOption setLogLevelOption =
			new CommandOption ("set-level", 1, Messages.getString("serverlog.man.option.setlevel"));
		list.add(setLogLevelOption);

		return list;
	}

	/** {@inheritDoc} */
	@Override
	public List<CommandArgument> getArguments() {
		@SuppressWarnings("unchecked")
		List<CommandArgument> list = super.getArguments();
		// No arguments are added; only the inherited ones apply.
		return list;
	}

	/** {@inheritDoc} */
	@Override
	public Object execute(CommandParam param) throws Exception {
		String logLevel = (String)param.getOptionByLongName("set-level").getValue();

		// A null value means the option was omitted, so the level is left unchanged and only
		// reported.
		if (logLevel != null) {
			loggingMaanger.setRootLoggerLevel(logLevel);
		}

		// The level is read after any change, so the table reflects the newly set value.
		return crateServerLogConfigurationResult();
	}

	private TableData crateServerLogConfigurationResult() throws Exception{
		String rootLogLevel = loggingMaanger.getRootLoggerLevel();

		TableData tableData = new TableData ();
		// One row with two cells: a localized label and the current root level.
		String[][] data = new String[1][2];
		data[0][0] = Messages.getString("serverlog.header.loglevel");
		data[0][1] = rootLogLevel;
		tableData.getTableDataMetaData().setHeader(new Header (Messages.getString("serverlog.header")));
		tableData.setData(data);

		return tableData;
	}
}
