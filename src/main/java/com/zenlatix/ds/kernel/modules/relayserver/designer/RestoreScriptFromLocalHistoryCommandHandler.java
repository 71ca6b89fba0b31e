/*
 * Replaces a script's content with a copy loaded from its local history for the requested version,
 * marks the entry modified, and then stores the whole project. The version string is passed on
 * unchanged, even when it is empty.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

/**
 * ローカル履歴からスクリプトを復元
 *
 */
public class RestoreScriptFromLocalHistoryCommandHandler implements CommandHandler {
	@Override
	public Result handleCommand(final CommandContext context, final Command command) throws Exception {
		final String repositoryPath = command.getParam("repositoryPath").getText();
		final String scriptID = command.getParam("id").getText();
		final String version = command.getParam("version").getText();

		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		final boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject localProject = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		// Only the first entry whose ID equals the request's id is changed; the loop breaks right
		// after it.
		for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
			if (!scriptEntry.getID().equals(scriptID)) {
				continue;
			}
			Script script = scriptEntry.loadFromLocalHistory(version);
			scriptEntry.setScript(script);
			scriptEntry.modified();
			break;
		}
		// The project is stored even if no entry matched, and the reply is an empty Result in both
		// cases.
		localProject.store();
		return new Result();
	}
}
