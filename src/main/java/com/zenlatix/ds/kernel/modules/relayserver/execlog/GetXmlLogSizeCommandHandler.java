/*
 * Reports the size of one stored XML execution log. The log param's date attribute is the day key,
 * in the same yyyyMMdd form that the list handler derives from a start time, and its id attribute
 * is the execution id. The size is returned as a single string attribute named size.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetXmlLogSizeCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param logParam = command.getParam("log");
		String yyyyMMdd = logParam.getAttribute("date");
		String id = logParam.getAttribute("id");
		
		LogSearchManager logSearchManager = context.getDataSpiderShell().getProxy(LogSearchManager.class);
		long size = logSearchManager.getXMLLogSize(yyyyMMdd, id);
		
		// String.valueOf turns a size such as 2048 into the text "2048".
		return new Result("size", String.valueOf(size));
	}
}
