/*
 * Compiles one named script in a local project. It resolves the project the same way as a full
 * build, looks the script up by name and builds only that entry. If the compile fails, the
 * underlying cause is rethrown to the caller rather than the wrapper exception.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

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

public class BuildScriptHandler implements CommandHandler {

	@Override
	public Result handleCommand(final CommandContext context, final Command command) throws Exception {
		Param execute = command.getParam("build");

		String scriptName = execute.getAttribute("scriptName");
		String repositoryPath = execute.getAttribute("repositoryPath");

		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		ScriptEntry entry = DesignerUtil.getScriptEntry(project, scriptName);
		// An unknown script name stops the command with ScriptNotFoundException before any build
		// is attempted.
		if (entry == null) {
			throw new ScriptNotFoundException(project, scriptName);
		}
		try {
			DesignerUtil.build(project, entry, false);
		} catch (ScriptCompileException e) {
			// Unwraps ScriptCompileException. A cause that is an Exception is rethrown unchanged.
			// Any other cause, such as an Error, is wrapped in a new Exception. A null cause fails
			// the instanceof test and also takes the wrapping branch.
			Throwable t = e.getCause();
			if (t instanceof Exception) {
				// スクリプトコンパイル中の例外で発生した場合は Exception を throw します.
				throw (Exception) t;

			} else {
				// 原因が Exception で無い場合は Exceptionでwrapします.
				throw new Exception(t);
			}
		}
		// Reaching here means the compile succeeded; the empty Result is the success reply.
		return new Result();
	}
}
