/*
 * Handles a request to document one script of a project. The script ID is resolved to a name
 * through the project's script entries, and the name is flattened into a directory name.
 * generateDocument then runs with the ID, so the generator receives a --script option, and the
 * target sits inside a fresh unique directory under the relay server's report area.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

public class GenerateScriptDocumentCommandHandler extends GenerateDocumentHandler
		implements CommandHandler {

	@Override
	public Result handleCommand(
			CommandContext context,
			Command command) throws Exception {
		
		String repositoryPath = getText(command, "repositoryPath");
		String scriptId = getText(command, "scriptId");
		boolean pspDataFlowVisible = Boolean.valueOf(command.getParam("pspDataFlowVisible").getText()).booleanValue();
		boolean toExpandNodesWithoutMappingLink = Boolean.valueOf(command.getParam("toExpandNodesWithoutMappingLink").getText()).booleanValue();
		
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

		String scriptName = null;
		// Linear search by ID in which the first matching entry wins. An ID that no entry has ends
		// the request with IllegalStateException before any directory is chosen.
		for (ScriptEntry scriptEntry: project.getScriptEntries()) {
			if (scriptEntry.getID().equals(scriptId)) {
				scriptName = scriptEntry.getName();
				break;
			}
		}
		if (scriptName == null) {
			throw new IllegalStateException(
					"script not found. script id: " + scriptId);
		}
		// "/" has no special meaning in the regular expression, so every slash becomes a dot: a
		// script named folder/load in project projA yields a directory ending in
		// projA.folder.load.
		scriptName = scriptName.replaceAll("/", ".");

		FileManager fileManager = 
			context.getDataSpiderShell().getProxy(FileManager.class);
		String targetDirectory = 
			createUniquePath(
					fileManager, 
					RelayServerTmpDir.PATH + "/report/");
		String projectName = new FilePath(repositoryPath).getName();
		targetDirectory = targetDirectory + "/" + projectName + "." + scriptName;

		return generateDocument(
				context,
				repositoryPath,
				targetDirectory,
				scriptId,
				pspDataFlowVisible,
				toExpandNodesWithoutMappingLink);
	}
}
