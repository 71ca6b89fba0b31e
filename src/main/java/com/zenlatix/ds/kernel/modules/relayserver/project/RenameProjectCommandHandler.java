/*
 * Renames a project repository by moving it to a sibling path with the given name under the same
 * parent, then committing the move. Unlike the handler for opened projects, it works on a project
 * fetched with downloadProject and commits rather than clearing the local cache.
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
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class RenameProjectCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Result ret = new Result();

		Param rename = command.getParam("rename");
		String repositoryPath = rename.getAttribute("repositoryPath");
		String newName = rename.getAttribute("newName");
		// checkName applies the same rules: no null, empty, . or .., and no / or \ in the name.
		checkName(newName);

		String newPath = new FilePath(repositoryPath).getParentAbsolutePath() + FilePath.SEPARATOR + newName;

		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
		if (fileManager.exists(newPath)) {
			// This is thrown before the backup is cleared or anything is moved.
			throw new FileAlreadyExistedException(newPath);
		}

		UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
		LocalProjectUtil.clearProjectBackup(userManager, repositoryPath); // バックアップをクリア

		LocalProjectManager lpm = context.getLocalProjectManager();
		LocalProject cp = lpm.downloadProject(repositoryPath);
		cp.moveRepositoryTo(newPath);
		// commit comes after the move, so it is not reached if moveRepositoryTo throws.
		cp.commit();

		ret.addParam(ProjectUtil.toProjectParam(lpm, newPath));
		return ret;
	}

	private static void checkName(String name) {
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..") || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
			throw new IllegalArgumentException("invalid project name: " + name);
		}
	}
}
