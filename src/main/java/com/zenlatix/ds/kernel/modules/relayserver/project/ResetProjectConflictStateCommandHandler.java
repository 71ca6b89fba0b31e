/*
 * Clears a project's conflict state by resetting it against the last entry of its version history
 * and storing the result, then replies with the project's description. The project is looked up
 * with the current team-development setting.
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
import com.zenlatix.ds.script.project.ProjectVersionInfo;

public class ResetProjectConflictStateCommandHandler implements CommandHandler {// プロジェクトの競合状態を最新バージョンでリセットする

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String repositoryPath = command.getParam("repositoryPath").getText();
		LocalProjectManager lpm = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(lpm, repositoryPath, teamDevelopment);

		// The version is fetched before resetConflicting, and store follows the reset so that the
		// reset is persisted.
		String newVersion = getLatestVersion(context, repositoryPath).getVersion();
		project.resetConflicting(newVersion);
		project.store();

		Result result = new Result();
		result.addParam(ProjectUtil.toProjectParam(lpm, repositoryPath));
		return result;
	}

	private ProjectVersionInfo[] getVersions(CommandContext context, String repository) throws Exception {
		LocalProjectManager lpm = context.getLocalProjectManager();
		return lpm.getVersionHistory(repository);
	}

	private ProjectVersionInfo getLatestVersion(CommandContext context, String repository) throws Exception {
		ProjectVersionInfo[] versions = getVersions(context, repository);
		// The last array element is used. An empty history makes the index -1 and throws
		// ArrayIndexOutOfBoundsException.
		return versions[versions.length - 1];
	}
}
