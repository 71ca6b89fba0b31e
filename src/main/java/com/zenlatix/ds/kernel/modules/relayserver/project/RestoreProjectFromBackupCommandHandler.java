/*
 * Restores a project by copying the user's backup directory for the repository path over the
 * project's cache directory, then reloading the project through the manager. A missing backup
 * raises IllegalStateException before any file is touched.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class RestoreProjectFromBackupCommandHandler implements CommandHandler {// プロジェクトをバックアップから復元する

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String repositoryPath = command.getParam("repositoryPath").getText();

		LocalProjectManager lpm = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(lpm, repositoryPath, teamDevelopment);
		File cacheDir = project.getCacheDir();

		UserManager um = context.getDataSpiderShell().getProxy(UserManager.class);
		File backupkDir = LocalProjectUtil.getBackupDirectory(um, repositoryPath);
		if (!backupkDir.exists()) {
			throw new IllegalStateException("backup dir not found. dir=" + backupkDir.getPath());
		}

		// バックアップをキャッシュディレクトリにコピー
		LocalProjectUtil.clearProjectFile(cacheDir);
		FileUtils.copyDirectory(backupkDir, cacheDir);

		// プロジェクトを再読み込み
		project = lpm.loadProject(repositoryPath);

		Result result = new Result();
		result.addParam(ProjectUtil.toProjectParam(lpm, repositoryPath));
		return result;
	}
}
