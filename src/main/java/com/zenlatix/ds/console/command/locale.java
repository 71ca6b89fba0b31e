/*
 * Shows a locale as a one-row table: by default the server's locale from SystemManager, or with
 * -c/--client the default locale of the JVM running this command. The row is a label cell followed
 * by Locale.toString, e.g. "[ server ]" and "ja_JP". init must run first to set the SystemManager
 * proxy.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.console.TableData;

import java.util.List;
import java.util.Locale;

/**
 * サーバ、クライアントのロケールを表示する。
 * 
 */
public class locale extends AbstractConsoleCommand {

	/** サーバのロケール取得用Beans。 */
	private SystemManager sm;

	/**
	 * 初期化を行う
	 */
	public void init() throws Exception {
		sm = getContext().getProxy(SystemManager.class);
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
		return Res.getString(Res.LOCALE_MAN_DESCRIPTION, new String[] { LocalSystem
				.getProductionAbbreviation() });
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getAttention()
	 */
	public String getAttention() {
		return Res.getString(Res.LOCALE_MAN_ATTENTION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getExample()
	 */
	public String getExample() {
		return Res.getString(Res.LOCALE_MAN_EXAMPLE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getFormat()
	 */
	public String getFormat() {
		return Res.getString(Res.LOCALE_MAN_FORMAT);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getRelation()
	 */
	public String getRelation() {
		return Res.getString(Res.LOCALE_MAN_RELATION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getShortDesc()
	 */
	public String getShortDesc() {
		return Res.getString(Res.LOCALE_MAN_SHORTDESC);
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
		List<CommandOption> list = super.getOptions();
		// Declared with 0 and read as a boolean flag in execute.
		list.add(new CommandOption('c', "client", 0, Res
				.getString(Res.LOCALE_MAN_OPTION_1)));
		return list;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getArguments()
	 */
	@Override
	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.common.console.ConsoleCommand#
	 * execute(com.zenlatix.ds.common.console.CommandParam)
	 */
	public Object execute(CommandParam param) throws Exception {
		boolean isLocal = param.getOptionByShortName('c').getBooleanValue();
		String[] data = new String[2];

		if (isLocal) {
			// Locale.getDefault is read in the process executing this code, and that value is the
			// one labelled as the client.
			Locale locale = Locale.getDefault();
			data[0] = "[ client ]";
			data[1] = locale.toString();
		} else {
			// The server locale is asked for on every call, not cached, and toString is called on
			// it directly.
			Locale locale = sm.getLocale();
			data[0] = "[ server ]";
			data[1] = locale.toString();
		}

		TableData td = new TableData();
		// The two cells are the label and the locale text, in that order.
		td.setData(data);
		return td;
	}

}
