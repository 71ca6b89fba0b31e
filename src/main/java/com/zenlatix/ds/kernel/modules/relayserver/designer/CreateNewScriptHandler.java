/*
 * Handles a create-script command: it resolves the project from the "project" param's
 * repositoryPath and adds a script entry named by the "script" param. It stamps the creation and
 * update times and gives the script an empty testArgumentValue. It then places the origin at
 * (16,16) with index 0 and a new return component at (400,275) with index 1. The returned Result
 * carries no params.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.ReturnComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.Calendar;
import java.util.Properties;

public class CreateNewScriptHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {

		String repositoryPath = command.getParam("project").getAttribute("repositoryPath");
		LocalProjectManager localProjectManager = context.getLocalProjectManager();

		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

		String scriptName = command.getParam("script").getAttribute("name");
		// Boolean.valueOf gives true only for "true" in any case, so a null or any other attribute
		// value gives false.
		boolean usePSP = Boolean.valueOf(command.getParam("script").getAttribute("usePSP"));

		ScriptEntry scriptEntry = project.newScriptEntry(scriptName, "");
		Script script = scriptEntry.getScript();

		script.getAttributes().setLong("created", Calendar.getInstance().getTime().getTime());
		script.getAttributes().setLong("lastUpdated", Calendar.getInstance().getTime().getTime());
		script.getAttributes().setProperties("testArgumentValue", new Properties());

		// create origin and return component
		script.setParallelStreamProcessingOption(usePSP);

		ProcessComponent origin = script.getOrigin();

		origin.getAttributes().setInt("locationX", 16);
		origin.getAttributes().setInt("locationY", 16);
		origin.getAttributes().setInt("index", 0);

		// The origin's txAttr base attribute follows the same usePSP flag passed to
		// setParallelStreamProcessingOption above: 3 when it is on and 2 when it is off.
		if (usePSP) {
			origin.getBaseAttributes().setInt("txAttr", 3);
		} else {
			origin.getBaseAttributes().setInt("txAttr", 2);
		}

		ProcessComponent ret = script.defineComponent(ReturnComponent.class);

		ret.getAttributes().setInt("locationX", 400);
		ret.getAttributes().setInt("locationY", 275);
		ret.getAttributes().setInt("index", 1);

		Result result = new Result();

		return result;
	}

}
