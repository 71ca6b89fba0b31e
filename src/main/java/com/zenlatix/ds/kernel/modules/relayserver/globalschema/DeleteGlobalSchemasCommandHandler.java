/*
 * Removes every global schema named in the command's "schema" params, in order, and returns an
 * empty Result once all removals have succeeded.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.IOException;
import java.util.Arrays;

public class DeleteGlobalSchemasCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);

		// If one removal fails, the wrapped exception propagates and the remaining names are not
		// processed. Schemas removed before it stay removed.
		Arrays.stream(command.getParams("schema"))
				.map(param -> param.getAttribute("name"))
				.forEach(name -> deleteSchema(gsManager, name));

		return new Result();
	}

	/**
	 * removeGlobalSchema throws checked IOException and PlugInException, which a forEach lambda
	 * cannot throw. They are wrapped in RuntimeException, with the cause kept.
	 */
	private static void deleteSchema(GlobalSchemaManager gsManager, String name) {
		try {
			gsManager.removeGlobalSchema(name);
		} catch (IOException | PlugInException e) {
			throw new RuntimeException(e);
		}
	}

}
