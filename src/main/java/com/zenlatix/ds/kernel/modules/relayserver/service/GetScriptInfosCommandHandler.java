/*
 * Lists the scripts of one service with their version and modification time. The container returns
 * a map of script name to version info, and each entry becomes a "scriptInfo" param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.script.version.VersionInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Map;

public class GetScriptInfosCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String serviceName = command.getParam("serviceName").getText();
		
		ScriptRunnerContainer srContainer = context.getDataSpiderShell().getProxy(
				ScriptRunnerContainer.class);
		
		Result result = new Result();
		try {
			Map<String, VersionInfo> scriptInfos = srContainer.getScriptInfos(serviceName);
			// Params follow the key order of the returned map, which this code does not sort.
			for ( String scriptName : scriptInfos.keySet() ) {
				VersionInfo versionInfo = scriptInfos.get(scriptName);
				result.addParam(createScriptInfoParam(scriptName, versionInfo));
			}
		} catch (ServiceNotFoundException e) {
			// an unknown service yields an empty result
		}
		
		return result;
	}

	/**
	 * Builds a "scriptInfo" param carrying the name, the version, and the modification time turned
	 * into text with String.valueOf.
	 */
	private static Param createScriptInfoParam(String scriptName, VersionInfo versionInfo) {
		return new Param("scriptInfo").attr("name", scriptName).attr("version", versionInfo.getVersion()).attr(
				"modified", String.valueOf(versionInfo.getModified()));
	}

}
