/*
 * Reports whether the server node is available as a table with one row and two columns: a status
 * code string and a localized message. Code "0" means available and "1" means not available. Any
 * exception while getting the proxy or calling available() also gives "1" with the same message,
 * so execute always returns a table rather than throwing. init does nothing, and no options or
 * arguments are added to the inherited ones.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.console.TableData;

import java.util.List;

/**
 * <p><b>ping</b> - Checks if server is available.</p>
 */
public class ping extends AbstractConsoleCommand {
	//-- Methods overridden from class AbstractConsoleCommand
	public void init() throws Exception {
	}
	
	public String getShortDesc() {
		return Messages.getString("ping.man.shortdesc"); //$NON-NLS-1$
	}

	public String getFormat() {
		return Messages.getString("ping.man.format"); //$NON-NLS-1$
	}
	
	public String getDescription() {
		return Messages.getString("ping.man.description"); //$NON-NLS-1$
	}
	
	public String getExample() {
		return Messages.getString("ping.man.example"); //$NON-NLS-1$
	}
	
	public String getRelation() {
		return Messages.getString("ping.man.relation"); //$NON-NLS-1$
	}
	
	public String getAttention() {
		return Messages.getString("ping.man.attention"); //$NON-NLS-1$
	}
	
	public List<CommandOption> getOptions() {
		return super.getOptions();
	}
	
	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}
	
	public Object execute(CommandParam param) {
		TableData tableData = new TableData();
		// A single row: column 0 holds the status code and column 1 the message.
		Object[][] data = new Object[1][2];
		try {
			DataSpiderServerNodeModule serverNode = getContext().getProxy(
				DataSpiderServerNodeModule.class);
			if (serverNode.available()) {
				data[0][0] = "0"; //$NON-NLS-1$
				data[0][1] = Messages.getString("ping.server.available"); //$NON-NLS-1$
			} else {
				data[0][0] = "1"; //$NON-NLS-1$
				data[0][1] = Messages.getString("ping.server.not.available"); //$NON-NLS-1$
			}
		} catch (Exception e) {
			data[0][0] = "1"; //$NON-NLS-1$
			data[0][1] = Messages.getString("ping.server.not.available"); //$NON-NLS-1$
		}
		tableData.setData(data);
		return tableData;
	}
}
