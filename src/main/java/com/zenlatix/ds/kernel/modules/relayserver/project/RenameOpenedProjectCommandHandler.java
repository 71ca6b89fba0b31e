/*
 * Renames a project that is open in the local project manager by moving its repository to a
 * sibling path under the same parent directory. The new name is validated, and an existing target
 * aborts the rename. Then the project backup is cleared, the local project is looked up with the
 * team-development setting and moved, and the cached entry for the old path is cleared. The reply
 * describes the project at the new path.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class RenameOpenedProjectCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Result ret = new Result();

		Param rename = command.getParam("rename");
		String repositoryPath = rename.getAttribute("repositoryPath");
		String newName = rename.getAttribute("newName");
		// Rejects null, empty, . and .. and any name containing / or \, so the new name stays a
		// single path segment directly under the old parent.
		checkName(newName);

		String newPath = new FilePath(repositoryPath).getParentAbsolutePath() + FilePath.SEPARATOR + newName;

		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
		// This check runs before anything changes, so a name clash leaves the backup and the
		// project untouched.
		if (fileManager.exists(newPath)) {
			throw new FileAlreadyExistedException(newPath);
		}

		UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
		LocalProjectUtil.clearProjectBackup(userManager, repositoryPath); // バックアップをクリア

		LocalProjectManager lpm = context.getLocalProjectManager();
		boolean teamDevelomentEnabled = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		// The lookup depends on whether team development is enabled, which the context reports.
		LocalProject project = LocalProjectUtil.getLocalProject(lpm, repositoryPath, teamDevelomentEnabled);

		project.moveRepositoryTo(newPath);

		LocalProjectUtil.clearLocalProject(lpm, repositoryPath); // オン・オフライン共のどちらにもキャッシュをクリア

		ret.addParam(ProjectUtil.toProjectParam(lpm, newPath));
		return ret;
	}

	private static void checkName(String name) {
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..") || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
			throw new IllegalArgumentException("invalid project name: " + name);
		}
	}
}
