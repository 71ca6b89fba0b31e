/*
 * Answers whether a named resource pool is writable. It reads the "name" and "type" attributes of
 * the "resource" param and fetches that pool's configuration from the connection manager. It
 * returns the manager's canWrite verdict as the text "true" or "false" in a "canWrite" param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * Returns whether the given resource pool can be written.
 */
public class CanWriteCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param param = command.getParam("resource");
		String name = param.getAttribute("name");
		String type = param.getAttribute("type");

		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);

		// The same type string is used both to find the pool and for the write check.
		PoolConf conf = dpcManager.getPoolInfo(name, type).getConf();
		return new Result().param("canWrite", String.valueOf(dpcManager.canWrite(conf, type)));
	}
}
