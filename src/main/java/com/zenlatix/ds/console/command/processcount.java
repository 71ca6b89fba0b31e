/*
 * Implements a console command that shows or changes the limit on concurrent script executions
 * kept by the ScriptRunnerContainer proxy set in init. With -m it reports the maximum, with -s it
 * sets a new maximum, and with neither it reports the current execution count. Every branch fills
 * the same single three-cell row of label, colon and number.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.console.TableData;

import java.util.List;

public class processcount extends AbstractConsoleCommand {

	private ScriptRunnerContainer srContainer;

	public void init() throws Exception {
		srContainer = getContext().getProxy(
				ScriptRunnerContainer.class);
	}

	public String getDescription() {
		return Res.getString(Res.PROCESSCOUNT_MAN_DESCRIPTION);
	}

	public String getAttention() {
		return Res.getString(Res.PROCESSCOUNT_MAN_ATTENTION);
	}

	public String getExample() {
		return Res.getString(Res.PROCESSCOUNT_MAN_EXAMPLE);
	}

	public String getFormat() {
		return Res.getString(Res.PROCESSCOUNT_MAN_FORMAT);
	}

	public String getRelation() {
		return Res.getString(Res.PROCESSCOUNT_MAN_RELATION);
	}

	public String getShortDesc() {
		return Res.getString(Res.PROCESSCOUNT_MAN_SHORTDESC);
	}

	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		// Both option help texts substitute the product abbreviation. -m is a flag read as a
		// boolean, while -s takes the new limit as its one value.
		list.add(new CommandOption('m', "max", 0, Res
				.getString(Res.PROCESSCOUNT_MAN_OPTION_1, new String[] { LocalSystem.getProductionAbbreviation() })));
		list.add(new CommandOption('s', "set", 1, Res
				.getString(Res.PROCESSCOUNT_MAN_OPTION_2, new String[] { LocalSystem.getProductionAbbreviation() })));
		return list;
	}

	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}

	public Object execute(CommandParam param) throws Exception {
		boolean max = param.getOptionByShortName('m').getBooleanValue();
		Object setMax = param.getOptionByShortName('s').getValue();
		// Reading and setting the maximum in one call is rejected before the container is touched.
		if (max && (setMax != null)) {
			throw new InvalidArgumentsException("");
		}
		TableData tableData = new TableData();
		// Cell 0 holds the label, cell 1 the separator and cell 2 the integer. Cell 1 is filled
		// after the branches because it is the same in all three.
		Object[] data = new Object[3];
		if (max) {
			int maxExecutionCount = srContainer.getMaxExecutionCount();
			data[0] = Res.getString(Res.PROCESSCOUNT_HEADER_MAX);
			data[2] = maxExecutionCount;
		} else if (setMax != null) {
			int count = 0;
			// A non-numeric value throws NumberFormatException from parseInt itself, and values
			// below 1 are rejected with the same exception type. For example, -s 0 fails with the
			// error text followed by :0.
			count = Integer.parseInt(setMax.toString());
			if (count < 1) {
				throw new NumberFormatException(Res
						.getString(Res.PROCESSCOUNT_RESPONSE_ERROR)
						+ ":" + count);
			}
			// The container is updated before the row is built, and the row echoes the requested
			// count rather than reading it back.
			srContainer.setMaxExecutionCount(count);
			data[0] = Res.getString(Res.PROCESSCOUNT_HEADER_MAX);
			data[2] = count;
		} else {
			int currentExecutionCount = srContainer.getCurrentExecutionCount();
			data[0] = Res.getString(Res.PROCESSCOUNT_HEADER_CURRENT);
			data[2] = currentExecutionCount;
		}
		data[1] = ":";
		tableData.setData(data);
		return tableData;
	}
}
