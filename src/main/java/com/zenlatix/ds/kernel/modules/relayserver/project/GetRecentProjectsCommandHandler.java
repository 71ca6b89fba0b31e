/*
 * Returns the stored recent-project list as "repositoryPath" params, in the order
 * RecentProjects.load gives them. Each path is checked by reading its project info, and paths
 * whose info cannot be read are dropped from the reply.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectManager;

/**
 * Get recent projects.<br>
 * This command handler returns projectPaths.
 */
public class GetRecentProjectsCommandHandler implements CommandHandler {

	public GetRecentProjectsCommandHandler() {}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {

		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
		LocalProjectManager localProjectManager = context.getLocalProjectManager();

		/** 결과 Command 준비 */
		Result ret = new Result();

		String[] recentProjects = RecentProjects.load(fileManager, localProjectManager);
		for (String repositoryPath : recentProjects) {
			try {
				// The returned info is discarded; this call is only a check, and if it throws, the
				// catch below omits the path.
				localProjectManager.getProjectInfo(repositoryPath);
				ret.addParam(new Param("repositoryPath", repositoryPath));
			} catch (Exception e) {
				//프로젝트 정보를 가져오는 과정에서 문제가 발생하면 누락시킴
			}
		}

		/** 결과 Command 리턴 */
		return ret;
	}
}
