/*
 * Clears the conflict state of one script in a local project, resetting it to the version held in
 * the last element of its version history, and reports that version back. The project is found by
 * repository path and the team-development setting. The handler scans the project's script entries
 * for a matching ID, updates only the first match, and then persists the whole project.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.script.project.VersionInfo;

public class ResetScriptConflictStateCommandHandler implements CommandHandler {
	@Override
	public Result handleCommand(final CommandContext context, final Command command) throws Exception {
		final String repositoryPath = command.getParam("repositoryPath").getText();
		final String scriptID = command.getParam("id").getText();
		final LocalProjectManager localProjectManager = context.getLocalProjectManager();
		final boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		final LocalProject localProject = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		final Result result = new Result();
		for (final ScriptEntry scriptEntry : localProject.getScriptEntries()) {
			if (!scriptEntry.getID().equals(scriptID)) {
				continue;
			}
			// An empty or null history leaves no version to reset to, so the request fails with
			// IllegalStateException before anything is stored.
			final VersionInfo[] vers = scriptEntry.getVersionHistory();
			if (vers == null || vers.length == 0) {
				throw new IllegalStateException("script version history not found. script id: " + scriptID);
			}
			final VersionInfo firstVer = vers[vers.length - 1];
			scriptEntry.resetConflicting(firstVer.getVersion());
			scriptEntry.modified();
			result.addParam(this.createScriptInfoParam(scriptEntry.getName(), firstVer));
			break;
		}
		// The project is stored even when no entry matched the ID; in that case the result carries
		// no scriptInfo param.
		localProject.store();
		return result;
	}

	private static Param createScriptInfoParam(final String scriptName, final VersionInfo firstVer) {
		// The modified attribute is the String.valueOf text of whatever getModified returns.
		return new Param("scriptInfo").attr("name", scriptName).attr("version", firstVer.getVersion()).attr("modified", String.valueOf(firstVer.getModified()));
	}
}
