/*
 * Creates or replaces a global schema from the attributes of the "schema" param: its name, the
 * schema XML, the project it comes from, the script, the component and an input flag. All of these
 * go to the schema manager in one upsert call, and an empty Result is returned.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpsertGlobalSchemaCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param param = command.getParam("schema");
		String name = param.getAttribute("name");
		String schemaXml = param.getAttribute("schema");
		String projectName = param.getAttribute("projectName");
		String projectOwner = param.getAttribute("projectOwner");
		// Boolean.parseBoolean treats anything but "true" (case ignored) as false, including a
		// missing attribute. So projectShared and input default to false.
		boolean projectShared = Boolean.parseBoolean(param.getAttribute("projectShared"));
		String script = param.getAttribute("script");
		String component = param.getAttribute("component");
		boolean input = Boolean.parseBoolean(param.getAttribute("input"));

		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);

		// String attributes are passed as read, so a missing one arrives as null. Any exception
		// from the upsert propagates to the caller.
		gsManager.upsertGlobalSchema(name, schemaXml, projectName, projectOwner, projectShared, script, component, input);

		return new Result();
	}

}
