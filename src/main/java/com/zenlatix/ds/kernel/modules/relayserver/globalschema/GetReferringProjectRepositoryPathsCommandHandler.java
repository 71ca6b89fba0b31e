/*
 * Lists the project repository paths that refer to the global schema named in the "schema" param.
 * Each path is returned as its own "path" Param holding the path in a value attribute.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetReferringProjectRepositoryPathsCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);

		Param param = command.getParam("schema");
		String globalSchemaName = param.getAttribute("name");

		Result result = new Result();
		// Paths keep the order the schema manager returns. A schema with no referring projects
		// yields an empty Result.
		gsManager.getReferringProjectRepositoryPaths(globalSchemaName).stream()
				.forEach(path -> result.addParam(new Param("path").attr("value", path)));

		return result;
	}

}
