/*
 * Handles a request to document a whole project: it reads the repository path and the two display
 * flags, creates a unique directory under the relay server's report area, and appends the name
 * FilePath gives for the repository path before delegating to generateDocument.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GenerateProjectDocumentCommandHandler
		extends GenerateDocumentHandler implements CommandHandler {

	@Override
	public Result handleCommand(  
			CommandContext context,
			Command command) throws Exception {
		
		String repositoryPath = getText(command, "repositoryPath");
		// Left null so buildArgs adds no --script option.
		String scriptId = null;
		// Boolean.valueOf yields true only for "true" in any letter case; any other text gives
		// false.
		boolean pspDataFlowVisible = Boolean.valueOf(command.getParam("pspDataFlowVisible").getText()).booleanValue();
		boolean toExpandNodesWithoutMappingLink = Boolean.valueOf(command.getParam("toExpandNodesWithoutMappingLink").getText()).booleanValue();

		FileManager fileManager = 
			context.getDataSpiderShell().getProxy(FileManager.class);
		String targetDirectory = 
			createUniquePath(fileManager, RelayServerTmpDir.PATH + "/report/");
		String projectName = new FilePath(repositoryPath).getName();
		targetDirectory = targetDirectory + "/" + projectName;
		
		return generateDocument(
					context,
					repositoryPath,
					targetDirectory,
					scriptId,
					pspDataFlowVisible,
					toExpandNodesWithoutMappingLink);
	}

}
