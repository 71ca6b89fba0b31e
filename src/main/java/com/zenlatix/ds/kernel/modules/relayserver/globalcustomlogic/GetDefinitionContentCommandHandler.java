/*
 * Looks up one global custom logic definition by the text of the "definitionId" parameter and
 * answers with a "definition" param carrying that id. A "model" child holding the content is added
 * only when the manager reports that content exists.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalcustomlogic;

import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This handler returns the content of the definition with the given definition id.
 */
public class GetDefinitionContentCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalCustomLogicManager gclManager = shell.getProxy(GlobalCustomLogicManager.class);
		Result result = new Result();
		String definitionId = command.getParam("definitionId").getText();
		// An unknown id yields an empty result rather than an error, so callers must treat a
		// missing "definition" param as not found.
		if (gclManager.hasDefinition(definitionId)) {
			Param definition = new Param("definition").attr("definitionId", definitionId);
			// A definition without content is still returned, only without its "model" child.
			if (gclManager.hasDefinitionContent(definitionId)) {
				String content = gclManager.getDefinitionContent(definitionId);
				definition.addParam("model", content);
			}
			result.addParam(definition);	
		}
		return result;
	}
}
