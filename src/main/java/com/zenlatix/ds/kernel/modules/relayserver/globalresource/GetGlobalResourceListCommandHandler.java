/*
 * Answers a command with one result parameter per public data resource. It asks the connection
 * manager from the shell's proxy for the resources and takes them from GlobalResourceUtil in that
 * order. Each parameter is built by the resource's own toParam, and the command's arguments are
 * not read.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * コマンド : 公開リソースの一覧を取得
 */
public class GetGlobalResourceListCommandHandler implements CommandHandler {
	
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
		
		Result result = new Result();
		// An empty resource list yields a Result with no parameters rather than an error.
		for (GlobalResourceUtil.GlobalResourceInfo resource : GlobalResourceUtil.getGlobalDataResources(dpcManager)) {
			result.addParam(resource.toParam());
		}
		return result;
	}
}
