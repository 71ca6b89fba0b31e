/*
 * Changes the owner, group and permission mode of one global schema. It reads them from the
 * "context" param and passes them to the schema manager as one UpdateContext.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateGlobalSchemasCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param contextParam = command.getParam("context");
		String name = contextParam.getAttribute("name");
		String owner = contextParam.getAttribute("owner");
		String group = contextParam.getAttribute("group");
		// A missing or non-numeric mode throws NumberFormatException here, before the schema
		// manager is called, so nothing is updated.
		int mode = Integer.parseInt(contextParam.getAttribute("mode"));

		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);

		// The name selects the schema. The other three values are handed over together in one
		// UpdateContext call.
		gsManager.updateGlobalSchema(new GlobalSchemaManager.UpdateContext(name, owner, group, mode));

		return new Result();
	}

}
