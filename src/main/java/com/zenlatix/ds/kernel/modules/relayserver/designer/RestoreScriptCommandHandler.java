/*
 * Restores a script in a local project from a stored version: the one named in the request, or,
 * when that parameter is empty, the one in the last element of the version history. The matching
 * entry receives the loaded script and is stored through its own store call. The project's global
 * resource entries are then refreshed, and the entry's conflict and not-committed flags are
 * cleared. Every path returns an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.designer.model.LocalProjectListenerImpl;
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
import com.zenlatix.ds.script.project.VersionInfo;

/**
 * サーバー既存スクリプトの復元
 * 
 */
public class RestoreScriptCommandHandler implements CommandHandler {
	@Override
	public Result handleCommand(final CommandContext context, final Command command)
			throws Exception {
		final String repositoryPath = command.getParam("repositoryPath").getText();
		final String scriptID = command.getParam("id").getText();
		String version = command.getParam("version").getText();
		// An empty string becomes null here, which tells the loop to take the version from the
		// history instead.
		if (version.length() == 0) {
			version = null;
		}

		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		final boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject localProject = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
			if (!scriptEntry.getID().equals(scriptID)) {
				continue;
			}
			// リビジョン未指定時は最新＝保存された最後の履歴を復元
			if (version == null) {
   				VersionInfo[] vers = scriptEntry.getVersionHistory();
   				// With no history there is nothing to restore, so the handler returns at once and
   				// leaves the entry untouched.
   				if (vers.length == 0) {
       				return new Result();	
   				}
   				version = vers[vers.length-1].getVersion();
			}
			
			Script script = scriptEntry.loadOtherVersion(version);
			scriptEntry.setScript(script);
			scriptEntry.store(true, false, new LocalProjectListenerImpl());
			DesignerUtil.refreshGlobalResourceEntries(localProject);
			scriptEntry.resetConflicting(version);
			scriptEntry.setNotCommitted(false);
			break;
		}
		return new Result();
	}
}
