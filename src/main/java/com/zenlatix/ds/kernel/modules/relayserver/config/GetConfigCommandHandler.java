/*
 * Answers the getConfig command by turning the context's configuration into a parameter tree. A
 * webStudioConfig node holds controlPanelTools, which has one controlPanelTool per available tool
 * name, and each tool has one item child per item it lists.
 */
package com.zenlatix.ds.kernel.modules.relayserver.config;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.WebStudioConfig;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetConfigCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {

		Param configParam = new Param("webStudioConfig");
		WebStudioConfig config = context.getConfig();

		Param cpToolsParam = new Param("controlPanelTools");
		for (String name : config.getAvailableControlPanelTools()) {
			Param toolParam = new Param("controlPanelTool").attr("name", name);
			for (String itemName : config.getAvailableItems(name)) {
				toolParam.addParam(new Param("item").attr("name", itemName));
			}
			cpToolsParam.addParam(toolParam);
		}

		configParam.addParam(cpToolsParam);
		// Result() gives status ok. No node in the tree has text, so the serializer writes them as
		// nested or self-closing elements.
		return new Result().param(configParam);
	}
}
