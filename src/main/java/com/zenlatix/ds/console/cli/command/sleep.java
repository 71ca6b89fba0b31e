/*
 * Pauses the calling thread for the number of milliseconds given as the single required argument,
 * then returns null, so the command produces no output.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;

import java.util.List;

public class sleep extends AbstractCliConsoleCommand {

	/**
	 * {@inheritDoc}
	 */
	public void init() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */

	public String getShortDesc() {
		return Res.getString(Res.SLEEP_MAN_SHORTDESC);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getFormat() {
		return Res.getString(Res.SLEEP_MAN_FORMAT);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return Res.getString(Res.SLEEP_MAN_DESCRIPTION);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getExample() {
		return Res.getString(Res.SLEEP_MAN_EXAMPLE);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRelation() {
		return Res.getString(Res.SLEEP_MAN_RELATION);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAttention() {
		return Res.getString(Res.SLEEP_MAN_ATTENTION);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<CommandOption> getOptions() {
		return super.getOptions();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("sleep_time", CommandArgument.REQUIRED, Res.getString(Res.SLEEP_MAN_ARGUMENT_1)));
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object execute(CommandParam param) throws Exception {
		// Argument 0 is the sleep_time declared in getArguments.
		String time = param.getArguments().get(0).getStringArgument();

		// The value is in milliseconds, e.g. "1500" pauses for 1.5 seconds. Text that is not a
		// decimal int throws NumberFormatException, and a negative value makes Thread.sleep throw
		// IllegalArgumentException.
		Thread.sleep(Integer.parseInt(time));
		return null;
	}
}
