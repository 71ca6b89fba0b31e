/*
 * Replaces a project's contents with a given version from its history, points each script entry at
 * its own version, and stores the project with store(true) before replying with the project
 * description.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

public class RestoreProjectCommandHandler implements CommandHandler {// プロジェクトを指定のバージョンに戻す(history)

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String repositoryPath = command.getParam("repositoryPath").getText();
		String version = command.getParam("version").getText();
		// An empty version parameter is passed on to replace as null.
		if (version.length() == 0) {
			version = null;
		}
		LocalProjectManager lpm = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(lpm, repositoryPath, teamDevelopment);
		project.replace(version);

		// This runs after replace, so each entry is updated with the version replace left on it.
		for (ScriptEntry entry : project.getScriptEntries()) {
			entry.update(entry.getVersion()); // エントリー単位にエディタ上のスクリプト参照を切替
		}
		project.store(true);

		Result result = new Result();
		result.addParam(ProjectUtil.toProjectParam(lpm, repositoryPath));
		return result;
	}
}
