/*
 * Builds a local repository project, deploys it as a named service, and reports which scripts
 * failed to compile. A listener is attached before the build so that it records compilation
 * failures, and those are read back per script entry afterwards. Finally the project name is
 * synced to the service name or its cache is cleared.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.designer.model.LocalProjectListenerImpl;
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

import java.util.ArrayList;
import java.util.List;

public class DeployCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String repositoryPath = command.getParam("repositoryPath").getText();
		String serviceName = command.getParam("serviceName").getText();
		
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		// The listener must be set and initialised before build(true); otherwise no compilation
		// failures would be recorded for the loop below.
		LocalProjectListenerImpl localProjectListener = new LocalProjectListenerImpl();
		project.setLocalProjectListener(localProjectListener);
		localProjectListener.init();
		
		project.build(true);
		
		project.deploy(serviceName);
		
		List<ScriptEntry> compileFailedScriptList = new ArrayList<ScriptEntry>();
		// A script counts as failed only when the listener holds a non-null Throwable for its
		// entry.
		for ( ScriptEntry entry : project.getScriptEntries() ) { 
			Throwable t = localProjectListener.getCompilationFailureFor(entry);
			if ( t != null ) {
				compileFailedScriptList.add(entry);
			}
		}
		
		// Example: a project named "A" deployed as "B" is renamed to "B" and committed; deploying
		// it as "A" only clears the cache.
		if ( !serviceName.equals(project.getProjectName()) ) {
			project.setProjectName(serviceName);
			project.commit();
		} else {
			project.cacheClear();
		}
		
		Result result = new Result();
		// One "failedScript" param per failed entry; an empty result means every script compiled.
		for ( ScriptEntry failedEntry : compileFailedScriptList ) {
			result.addParam(new Param("failedScript").attr("name", failedEntry.getName()));
		}
		
		return result;
	}

}
