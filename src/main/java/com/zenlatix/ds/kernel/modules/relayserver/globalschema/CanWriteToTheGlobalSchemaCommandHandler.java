/*
 * Answers whether the global schema named in the "schema" param may be written. The boolean from
 * the schema manager comes back as a "canWrite" Param whose value attribute is "true" or "false".
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class CanWriteToTheGlobalSchemaCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);

		String name = command.getParam("schema").getAttribute("name");

		boolean canWrite = gsManager.canWrite(name);
		// String.valueOf keeps the value lowercase, so a client compares it against "true".
		Param param = new Param("canWrite").attr("value", String.valueOf(canWrite));

		return new Result().param(param);
	}

}
