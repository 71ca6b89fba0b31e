/*
 * Implements a console command that prints environment variables from the EnvironmentManager proxy
 * fetched by init, as a two-column table of name and value. With a non-empty -k value it looks up
 * only that variable; otherwise it lists all of them. getEnvironmentTableData turns either array
 * into rows.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.console.TableData;

import java.util.List;

public class printenv extends AbstractConsoleCommand {
	private EnvironmentManager em;

	public void init() throws Exception {
		em = getContext()
				.getProxy(EnvironmentManager.class);
	}

	public String getDescription() {
		return Res.getString(Res.PRINTENV_MAN_DESCRIPTION);
	}

	public String getAttention() {
		return Res.getString(Res.PRINTENV_MAN_ATTENTION);
	}

	public String getExample() {
		// The example text takes the production context from LocalSystem as its single
		// substitution argument.
		return Res.getString(Res.PRINTENV_MAN_EXAMPLE, new String[] { LocalSystem.getProductionContext() });
	}

	public String getFormat() {
		return Res.getString(Res.PRINTENV_MAN_FORMAT);
	}

	public String getRelation() {
		return Res.getString(Res.PRINTENV_MAN_RELATION);
	}


	public String getShortDesc() {
		return Res.getString(Res.PRINTENV_MAN_SHORTDESC);
	}

	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('k', "keyword", 1,
				Res.getString(Res.PRINTENV_MAN_OPTION_1)));
		return list;
	}

	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}

	public Object execute(CommandParam param) throws Exception {
		Object keywordValue = param.getOptionByShortName('k').getValue();
		EnvironmentVariable[] variables;
		// An empty keyword counts as absent, so -k with an empty value falls through to the full
		// listing.
		if (keywordValue != null && !keywordValue.equals("")) {
			String keyword = keywordValue.toString();
			// The single lookup is wrapped in a one-element array so that both branches share one
			// table builder. Whatever getVariable returns goes into that slot as is.
			variables = new EnvironmentVariable[1];
			variables[0] = em.getVariable(keyword);
		} else {
			variables = em.getVariables();
		}
		return getEnvironmentTableData(variables);
	}

	/**
	 * Produces one row per variable in array order, name in column 0 and value in column 1. A
	 * zero-length array yields a headed table with no rows.
	 */
	private TableData getEnvironmentTableData(EnvironmentVariable[] variables) {
		TableData tableData = new TableData();
		String[][] data = new String[variables.length][2];
		for (int i = 0, len = variables.length; i < len; i++) {
			data[i][0] = variables[i].getName();
			data[i][1] = variables[i].getValue();
		}
		tableData.getTableDataMetaData().setHeader(
				Res.getString(Res.PRINTENV_HEADER_ENV));
		tableData.setData(data);
		return tableData;
	}
}
