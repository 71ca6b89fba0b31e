/*
 * Answers a command with the bare names of the public resources, each wrapped as a "name"
 * parameter, without loading their type or settings; the command's own arguments are ignored.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * コマンド : 公開リソース名の一覧を取得
 */
public class GetGlobalResourceNamesCommandHandler implements CommandHandler {
	
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
		
		// The names come straight from the manager's array, so their order and any repeats pass
		// through unchanged into the result.
		String[] names = dpcManager.getGlobalResourceNames();
		Result result = new Result();
		for (String name : names) {
			result.addParam(new Param("name", name));
		}
		return result;
	}
}
