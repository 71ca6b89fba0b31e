/*
 * Reports which scripts of one project are listed as removed local entries. It resolves the
 * project through LocalProjectUtil, taking team development mode into account, and returns a
 * single "removedEntry" param. That param holds one "script" child for each removed script.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

/**
 * get removed local script names
 */
public class GetRemovedLocalScriptNamesCommandHandler implements CommandHandler {

	public GetRemovedLocalScriptNamesCommandHandler() {
	}

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param param = command.getParam("project");
		// Here the path comes from an attribute of the "project" param, not from a param's text as
		// in the lock and script-name handlers.
		String repositoryPath = param.getAttribute("repositoryPath");
		
		LocalProjectManager localProjectManager = context.getLocalProjectManager();

		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project =  LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

		Result ret = new Result();

//      <removedEntry>
//      <script name="zz/zz" />
//      <script name="zz" />
//      </removedEntry>

		Param removedEntryParam = new Param("removedEntry");

		// Only ScriptEntry instances are reported; other kinds of removed entry are skipped.
		for (LocalEntry removedEntry : project.getRemovedLocalEntries()) {
			if (removedEntry instanceof ScriptEntry) {
				removedEntryParam.addParam(new Param("script").attr("name", removedEntry.getName()));
			}
		}

		// Exactly one removedEntry param is always added, even when it has no children.
		ret.addParam(removedEntryParam);
		return ret;
	}
}
