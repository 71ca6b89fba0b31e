/*
 * Stores the text of the customLogicDefinition parameter under the customLogicDefinition key in
 * the extensions of the project named by repositoryPath, then replies with an empty Result. The
 * project is looked up with the current team-development setting.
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

public class SaveCustomLogicDefinitionCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String repositoryPath = command.getParam("repositoryPath").getText();
		LocalProjectManager lpm = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(lpm, repositoryPath, teamDevelopment);
		Param param = command.getParam("customLogicDefinition");
		// The whole definition is passed on as one text value and is not parsed here.
		project.getExtensions().setString("customLogicDefinition", param.getText());
		return new Result();
	}
}
