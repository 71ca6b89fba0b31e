/*
 * Lists projects for the client. It first adds every server repository returned by
 * getMyProjectRepositories, paired with its local cache file if one exists. When team development
 * is enabled, it then adds the cached local projects that had no server repository. A repository
 * whose info cannot be read is skipped without failing the command.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectInfo;

import java.io.File;
import java.util.Map;

/**
 * Get project list
 */
public class GetProjectListCommandHandler implements CommandHandler {

	public GetProjectListCommandHandler() {
	}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {

		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		// Server entries are removed from this map in the first loop, so whatever remains
		// afterwards is the set of local-only caches used by the team-development loop.
		Map<String, File> localProjectCacheMap = localProjectManager.getLocalProjectCacheMap();

		/** Result 제작 시작 */
		Result ret = new Result();

		/** 서버프로젝트 정보 추가 */
		String[] projectRepositories = localProjectManager.getMyProjectRepositories();
		for (String projectRepository : projectRepositories) {
			try {
				ProjectInfo projectInfo = localProjectManager.getProjectInfo(projectRepository);
				// remove returns the cache file, or null if there is none, and drops the entry so
				// the project is not listed twice. If getProjectInfo throws, remove is never
				// reached, so with team development on that repository is still listed as a local
				// project.
				File localCache = localProjectCacheMap.remove(projectRepository);
				Param param = ProjectUtil.toProjectParamForServerProject(projectInfo, localCache);
				ret.addParam(param);
			} catch (Exception e) {
				//프로젝트 정보를 가져오는 과정에서 문제가 발생하면 누락시킴
			}
		}

		/** team 기능이 활성화 상태이면, 서버에 없는 로컬 프로젝트의 정보도 추가 */
		boolean teamDevelopmentEnabled = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		// Local-only caches are reported only in team development mode; otherwise they are left
		// out.
		if (teamDevelopmentEnabled) {
			for (String projectRepository : localProjectCacheMap.keySet()) {
				File localCache = localProjectCacheMap.get(projectRepository);
				Param param = ProjectUtil.toProjectParamForLocalProject(projectRepository, localCache);
				ret.addParam(param);
			}
		}

		/** 결과 리턴 */
		return ret;
	}
}
