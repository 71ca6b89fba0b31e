/*
 * Lists the script locks in a project that are held by users other than the current one. It
 * resolves the project, takes the current user's name from UserManager, and checks each script
 * entry's lock through ScriptLockUtil. Each valid lock whose owner differs from that name becomes
 * one lock-info param that carries owner, timestamp, host and script name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ScriptLockUtil;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.EntryLock;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

/**
 * 프로젝트내 script locked by Others
 */
public class GetScriptLockInfosByOthersCommandHandler implements CommandHandler {

	public GetScriptLockInfosByOthersCommandHandler() {
	}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		String repositoryPath = command.getParam("repositoryPath").getText();
		LocalProjectManager localProjectManager = context.getLocalProjectManager();

		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject localProject = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

		UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
		// This name is compared with each lock owner to leave out the current user's own locks.
		String userName = userManager.getUser().getName();

		/** Result 제작 시작 */
		Result result = new Result();

		//프로젝트 내부 스크립트의 Lock 조사
		for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
			// A lock object is always obtained for each script; whether it is actually held is
			// decided by isValid below.
			EntryLock lock = ScriptLockUtil.getLock(scriptEntry);

			if(lock.isValid()) { //Lock이 유효한 것만
				// The comparison is exact and case-sensitive, and a lock with a null owner counts
				// as held by someone else and is reported.
				if(!userName.equals(lock.getOwner())) { //소유자가 본인이 아닌것만
					result.addParam(ScriptLockUtil.createLockInfoParam(lock.getOwner(), lock.getTimestamp(), 
							lock.getHost(), scriptEntry.getName()));
				}
			}
		}

		/** 결과 리턴 */
		return result;
	}
}
