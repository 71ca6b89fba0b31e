/*
 * Cancels a running script execution named by the required execution_id argument, passing a
 * timeout to ScriptRunnerContainer.kill. The timeout comes from -t/--timeout, or from the default
 * when that option is absent. init must run first to set the container proxy; execute returns
 * null, so there is no table output.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;

import java.util.List;

/**
 * スクリプト実行をキャンセルする。
 * 
 */
public class kill extends AbstractConsoleCommand {

	private ScriptRunnerContainer src;

	/**
	 * 初期化を行う
	 */
	public void init() throws Exception {
		src = getContext().getProxy(ScriptRunnerContainer.class);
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
		return Res.getString(Res.KILL_MAN_DESCRIPTION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getAttention()
	 */
	public String getAttention() {
		return Res.getString(Res.KILL_MAN_ATTENTION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getExample()
	 */
	public String getExample() {
		return Res.getString(Res.KILL_MAN_EXAMPLE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getFormat()
	 */
	public String getFormat() {
		return Res.getString(Res.KILL_MAN_FORMAT);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getRelation()
	 */
	public String getRelation() {
		return Res.getString(Res.KILL_MAN_RELATION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getShortDesc()
	 */
	public String getShortDesc() {
		return Res.getString(Res.KILL_MAN_SHORTDESC);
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
		// Declared with 1 and read in execute through getValue as a number.
		list.add(new CommandOption('t', "timeout", 1, Res
				.getString(Res.KILL_MAN_OPTION_1)));
		return list;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getArguments()
	 */
	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("execution_id", CommandArgument.REQUIRED,
				Res.getString(Res.KILL_MAN_ARGUMENT_1)));
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object execute(CommandParam param) throws Exception {

		// The same number is passed to kill unchanged, whether it is this default or the option
		// value.
		long timeout = 10000L; // デフォルトは10sec
		final Object value = param.getOptionByShortName('t').getValue();
		if (value != null) {
			// Parsed as an int and then widened to long, so a non-numeric value or one beyond int
			// range throws NumberFormatException before kill is called.
			timeout = Integer.parseInt(value.toString());
		}

		final List args = param.getArguments();
		// The first argument is read as the execution id string and passed on without checking.
		final String executionId = ((CommandArgument) args.get(0)).getStringArgument();
		src.kill(executionId, timeout);

		return null;
	}

}
