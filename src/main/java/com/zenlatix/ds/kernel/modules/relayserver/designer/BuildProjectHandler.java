/*
 * Rebuilds a whole local project and reports which scripts failed to compile. It resolves the
 * project from the repository path, taking team development into account. It then rewrites and
 * stores each data processing resource configuration entry and builds the project. A listener
 * attached for the build collects compile failures, which are read back per script.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.designer.model.LocalProjectListenerImpl;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.DataProcessingResourceConfigEntry;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

public class BuildProjectHandler implements CommandHandler {

	@Override
	public Result handleCommand(final CommandContext context, final Command command) throws Exception {
		Param execute = command.getParam("build");
		String repositoryPath = execute.getAttribute("repositoryPath");
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		// Whether team development is on changes how LocalProjectUtil resolves the project for the
		// same path.
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		LocalProjectListenerImpl listener = new LocalProjectListenerImpl();
		for (LocalEntry localEntry : project.getLocalEntries(DataProcessingResourceConfigEntry.class)) {
			//DataBase Pool Nameをlocal entryに合わせ、localentryを保存する。
			((DataProcessingResourceConfigEntry) localEntry).getConfig().setPoolName(localEntry.getName());
			// The entry is marked modified before store so the changed pool name is actually
			// written, with the shared listener passed along.
			localEntry.modified();
			localEntry.store(true, listener);
		}
		Result result = new Result();
		// The listener must be attached before build so it can record per-script compilation
		// failures.
		project.setLocalProjectListener(listener);
		project.build(true);
		for (ScriptEntry script : project.getScriptEntries()) {
			// Each failing script adds one repeated "failedScript" param holding its ID; a clean
			// build returns a Result with no params.
			if (listener.getCompilationFailureFor(script) != null) {
				result.addParam("failedScript", script.getID());
			}
		}
		// Detaches the listener after the failures have been read, so later operations on the
		// project don't report into it.
		project.setLocalProjectListener(null);
		return result;
	}
}
