/*
 * Records a batch of global schema update log entries. Each "data" param becomes one LogData
 * holding project, script, mapper, result and broken flag, and the whole list goes to the schema
 * manager in a single call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RecordGlobalSchemaUpdateLogsCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		// All params are converted before the schema manager is looked up. Conversion cannot fail
		// on a missing attribute, since strings stay null and broken becomes false.
		Param[] params = command.getParams("data");
		List<GlobalSchemaManager.LogData> logData = Arrays.stream(params)
				.map(RecordGlobalSchemaUpdateLogsCommandHandler::toLogData)
				.collect(Collectors.toList());

		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);
		// An empty command still makes this call, with an empty list.
		gsManager.recordUpdateLogs(logData);

		return new Result();
	}

	private static GlobalSchemaManager.LogData toLogData(Param param) {
		String project = param.getAttribute("project");
		String script = param.getAttribute("script");
		String mapper = param.getAttribute("mapper");
		String result = param.getAttribute("result");
		// Boolean.valueOf is true only for "true", case ignored. For example, "TRUE" gives true,
		// while "yes" or a missing attribute gives false.
		boolean broken = Boolean.valueOf(param.getAttribute("broken"));
		return new GlobalSchemaManager.LogData(project, script, mapper, result, broken);
	}

}
