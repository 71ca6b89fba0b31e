/*
 * Reads the metadata of one resource of one data-processing module and returns it as a single
 * "resource" parameter. The module and resource names come from the command's "resource"
 * parameter. The connection's metadata gives the module label and the ResourceInfo holds the
 * resource attributes. The two flags are sent as the strings "true" or "false".
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * コマンド : リソースのメタデータを取得
 */
public class GetResourceMetaData implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
		
		// The connection is opened with a null argument and is not closed here.
		DataProcessingConnection connection = dpcManager.getConnection(null);
		
		// The request must carry a "resource" parameter with both "moduleName" and "resourceName"
		// attributes; both are echoed back unchanged in the answer.
		Param resourceParam = command.getParam("resource");
		String moduleName = resourceParam.getAttribute("moduleName");
		String resourceName = resourceParam.getAttribute("resourceName");
		
		DataProcessingModuleMetaData metaData = connection.getMetaData(moduleName);
		DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
		
		String moduleLabel = moduleInfo.getStringAttribute("label");
		ResourceInfo resourceInfo = metaData.getResourceInfo(resourceName);
		String resourceLabel = resourceInfo.getStringAttribute("resource.label");
		// Only the exact, case-sensitive text "globalresource" counts as public. A missing
		// attribute gives null, and the constant-first equals then yields false instead of
		// throwing.
		boolean globalResource = "globalresource".equals(resourceInfo.getStringAttribute("resource.defaulttype"));
		boolean poolSupported = resourceInfo.getBooleanAttribute("pool.supported");
		Result result = new Result();
		result.addParam(new Param("resource")
				.attr("moduleName", moduleName)
				.attr("moduleLabel", moduleLabel)
				.attr("resourceName", resourceName)
				.attr("resourceLabel", resourceLabel)
				.attr("globalResource", String.valueOf(globalResource))
				.attr("poolSupported", String.valueOf(poolSupported)));
		return result;
	}
}
