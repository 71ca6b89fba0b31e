/*
 * Answers whether a named project directory exists on the server. handleCommand reads projectName
 * and sharedProject from the command, projectExists asks the shell's FileManager about the path
 * that getProjectRepositoryPath builds, and the boolean goes back as the text param
 * "projectExists". The path is the shared project directory or the current user's own project
 * directory, then "/" and the project name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * get project exists
 */
public class GetProjectExistsCommandHandler implements CommandHandler {

	public GetProjectExistsCommandHandler() {
	}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		String projectName = command.getParam("projectName").getText();
		// Boolean.valueOf is true only for the text "true" in any letter case; any other value,
		// including null text, means the user's own project directory.
		boolean sharedProject = Boolean.valueOf(command.getParam("sharedProject").getText());

		boolean projectExists = projectExists(context.getDataSpiderShell(), projectName, sharedProject);

		Result ret = new Result();
		ret.addParam("projectExists", String.valueOf(projectExists));
		return ret;
	}

	/**
	 * 프로젝트가 존재하는지 확인
	 */
	private static boolean projectExists(DataSpiderShell shell,
			String projectName, boolean sharedProject) throws Exception {
		Assert.notNull(shell, "DataSpiderShell");
		// Blank names are rejected here, before any path is built; getProjectRepositoryPath itself
		// checks only for null.
		Assert.notNullNorBlank(projectName, "ProjectName");

		FileManager fileManager = shell
				.getProxy(FileManager.class);
		return fileManager.exists(getProjectRepositoryPath(shell, projectName,
				sharedProject));
	}

	/**
	 * 프로젝트경로 가져오기
	 */
	private static String getProjectRepositoryPath(DataSpiderShell shell,
			String projectName, boolean sharedProject) throws Exception {
		Assert.notNull(shell, "DataSpiderShell");
		Assert.notNull(projectName, "ProjectName");

		UserManager userManager = shell
				.getProxy(UserManager.class);
		// The user name is looked up even for shared projects, where the path does not use it.
		String userName = userManager.getUser().getName();

		StringBuilder sb = new StringBuilder();
		// Example: sharedProject true and projectName "p1" give the shared project directory
		// followed by "/p1".
		if (sharedProject) {
			sb.append(DataSpiderSystem.getDefaultShareProjectDirectory());
			sb.append("/");
			sb.append(projectName);
		} else {
			sb.append(DataSpiderSystem.getDefaultProjectDirectory(userName));
			sb.append("/");
			sb.append(projectName);
		}

		return sb.toString();
	}
}
