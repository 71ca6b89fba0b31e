/*
 * Returns the names of all scripts in a project as "name" params, in the order getScriptEntries
 * yields them.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

/**
 * get script names
 */
public class GetScriptNamesCommandHandler implements CommandHandler {

	public GetScriptNamesCommandHandler() {
	}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		String repositoryPath = command.getParam("repositoryPath").getText();

		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		// The team development setting is passed on so that the project is resolved the same way
		// as in the other project handlers.
		LocalProject localProject = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

		/** Result 제작 시작 */
		Result ret = new Result();

		for (ScriptEntry script : localProject.getScriptEntries()) {
			ret.addParam(new Param("name", script.getName()));
		}

		/** 결과 리턴 */
		return ret;
	}
}
