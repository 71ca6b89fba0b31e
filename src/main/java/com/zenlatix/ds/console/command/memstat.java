/*
 * Implements the memstat console command. execute reads free and total memory from the
 * SystemManager proxy set in init and scales both by the -k or -m flag. It returns a three-row
 * table of used, free and total figures.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.console.TableData;

import java.util.List;

public class memstat extends AbstractConsoleCommand {

	/**
	 * Fills the second cell of every row, between the label and the value.
	 */
	private static final String SEPARATOR = ":";
	private SystemManager sm = null;

	public void init() throws Exception {
		sm = getContext().getProxy(SystemManager.class);
	}

	public String getDescription() {
		return Res.getString(Res.MEMSTAT_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
	}
	public String getAttention() {
		return Res.getString(Res.MEMSTAT_MAN_ATTENTION);
	}
	public String getExample() {
		return Res.getString(Res.MEMSTAT_MAN_EXAMPLE);
	}
	public String getFormat() {
		return Res.getString(Res.MEMSTAT_MAN_FORMAT);
	}
	public String getRelation() {
		return Res.getString(Res.MEMSTAT_MAN_RELATION);
	}
	public String getShortDesc() {
		return Res.getString(Res.MEMSTAT_MAN_SHORTDESC);
	}

	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('k', "kilo", 0, Res.getString(Res.MEMSTAT_MAN_OPTION_1)));
		list.add(new CommandOption('m', "mega", 0, Res.getString(Res.MEMSTAT_MAN_OPTION_2)));
		return list;
	}

	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}

	public Object execute(CommandParam param) throws Exception {
		boolean poptK = param.getOptionByShortName('k').getBooleanValue();
		boolean poptM = param.getOptionByShortName('m').getBooleanValue();
		
		String symbol = Res.getString(Res.MEMSTAT_SCALE_BYTE);
		// With neither flag the figures stay in bytes; -k is tested first, so it wins when both
		// flags are given.
		int divisor  = 1; 
		if (poptK) {
			symbol = Res.getString(Res.MEMSTAT_SCALE_KILO);
			divisor  = 1024;
		} else if (poptM) {
			symbol = Res.getString(Res.MEMSTAT_SCALE_MEGA);
			divisor = 1024 * 1024; 
		}
		// Integer division truncates each figure separately; for example, 1,572,864 bytes with -m
		// becomes 1.
		long free = sm.getFreeMemory() / divisor;
		long total = (sm.getTotalMemory()) / divisor;

		return createTableData(free, total, symbol);
	}
	
	private TableData createTableData(long free, long total, String symbol) {
		TableData tableData = new TableData();
		
		// Each row holds a label, the separator, the value and the unit symbol.
		Object[][] data = new Object[3][4];
		data[0][0] = Res.getString(Res.MEMSTAT_HEADER_USED);
		data[0][1] = SEPARATOR;
		// Used memory is derived from the already truncated figures. With -k, a total of 3,000 and
		// free of 1,500 bytes give total 2 and free 1, so used shows 1 although 1,500 bytes is
		// about 1.46.
		data[0][2] = new Long(total - free);
		data[0][3] = symbol;
		
		data[1][0] = Res.getString(Res.MEMSTAT_HEADER_FREE);
		data[1][1] = SEPARATOR;
		data[1][2] = new Long(free);
		data[1][3] = symbol;
		
		data[2][0] = Res.getString(Res.MEMSTAT_HEADER_TOTAL);
		data[2][1] = SEPARATOR;
		data[2][2] = new Long(total);
		data[2][3] = symbol;

		tableData.setData(data);
		return tableData;
	}

}
