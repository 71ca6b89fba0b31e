/*
 * Reports the conflict state of a local project together with the contents of both its versions.
 * The status is one of three values: noConflict, projectConflict with details of the latest
 * repository version, or scriptConflict with one entry per conflicting script. Then the schemas at
 * index 0 and index 1 of getProjectSchemaXML become localProject and remoteProject params, each
 * listing folders and scripts, so a client can compare them.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ScriptLockUtil;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.File;
import java.io.IOException;

/**
 * コンフリクトステータスを取得するコマンドハンドラ。<br>
 * 
 */
public class GetProjectConflictStateCommandHandler implements CommandHandler {
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.kernel.modules.relayserver.CommandHandler#handleCommand(com.zenlatix.ds.kernel.modules.relayserver.CommandContext, com.zenlatix.ds.kernel.modules.relayserver.communication.Command)
	 */
	@Override
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		
		String repositoryPath = command.getParam("repositoryPath").getText();
		LocalProjectManager localProjectManager = 
			context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = 
			LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		
		Result result = new Result();
		
		String status = "noConflict";
		// checkProjectConflict returns true when there is no conflict, hence the negation.
		boolean hasConflict = !project.checkProjectConflict();
		if (hasConflict) {
			// A project-level conflict takes precedence and scripts are checked only otherwise. If
			// neither applies, status stays noConflict even though hasConflict is true.
			if (project.isConflicting()) {
				status = "projectConflict";
				ProjectVersionInfo[] versions = localProjectManager.getVersionHistory(repositoryPath);
				if (versions == null || versions.length == 0) {
					throw new IllegalStateException("Version history not found.");
				}
				// The last element of the history array is taken as the latest version; a null or
				// empty history is treated as an error.
				ProjectVersionInfo latestVersion = versions[versions.length - 1];
				File localCache = project.getCacheDir();
				File projectXml = new File(localCache, "project.xml");
				// File.lastModified returns 0 when project.xml is missing from the cache, so
				// localModified is 0 in that case.
				long localModified = projectXml.lastModified();
				Param param = new Param("conflictInfo")
						.attr("version", latestVersion.getVersion())
						.attr("modified", String.valueOf(latestVersion.getModified()))
						.attr("localModified", String.valueOf(localModified))
						.attr("modifier", latestVersion.getModifier())
						.attr("labels", concat(latestVersion.getLabels()))
						.param("comment", latestVersion.getComment());
				result.addParam(param);
			} else {
				// Every conflicting script is added, not just the first, and status ends as
				// scriptConflict if any of them matched.
				for (ScriptEntry script : project.getScriptEntries()) {
					if (script.isConflicting()) {
						status = "scriptConflict";
						//Scriptのコンフリクト時は、コマンドハンドラ側で、UI表示用に必要な情報を編集してResultに格納する。
						result.addParam(createScriptParam(script, "conflictScript"));
					}
				}
			}
		}
		// The status param is always added, after any conflict details.
		result.addParam(new Param("status", status));
		
		ProjectInfo projectInfo = localProjectManager.getProjectInfo(repositoryPath);

		ProjectSchemaXML[] projectSchemas = project.getProjectSchemaXML();
		
		// Index 0 is read as the local schema and index 1 as the remote one, and both get the same
		// folder and script children.
		ProjectSchemaXML localSchema = projectSchemas[0];
		Param localProjectParam = ProjectUtil.toProjectParam("localProject", localSchema, projectInfo);
		addFolderParam(localProjectParam, localSchema);
		addStriptParam(localProjectParam, localSchema);
		result.addParam(localProjectParam);
		ProjectSchemaXML remoteSchema = projectSchemas[1];
		Param remoteProjectParam = ProjectUtil.toProjectParam("remoteProject", remoteSchema, projectInfo);
		addFolderParam(remoteProjectParam, remoteSchema);
		addStriptParam(remoteProjectParam, remoteSchema);
		result.addParam(remoteProjectParam);
		
		return result;
	}
	
	private Param createScriptParam(ScriptEntry script, String name) throws IOException, ProjectException {
		// isLocked reflects whether the script's current lock reports itself valid.
		return new Param(name)
			.attr("id", script.getID())
			.attr("name", script.getName())
			.attr("version", script.getVersion())
			.attr("isNotCommitted", Boolean.toString(script.isNotCommitted()))
			.attr("isLocked", Boolean.toString(ScriptLockUtil.getLock(script).isValid()));
	}
	
	private void addFolderParam(Param projectParam, ProjectSchemaXML projectSchema) {
		// Adds one folder child per path in the schema's folders list attribute, in list order.
		ListAttribute folderListAttr = projectSchema.getExtensions().getListAttribute("folders");
		int length = folderListAttr.size();
		for (int i = 0; i < length ; i++) {
			projectParam.addParam(new Param("folder").attr("path", folderListAttr.getString(i)));
		}
	}
	
	private void addStriptParam(Param projectParam, ProjectSchemaXML projectSchema) {
		// Only extension keys beginning with "id_" name scripts. The ID is the key with "id_"
		// removed and the key's value is the script's index; for example, key id_abc yields ID
		// abc. Keys whose ID has no schema entry are skipped, and these scripts always carry false
		// for isNotCommitted, isConflicting and isLocked.
		for (Object key : projectSchema.getExtensions().keySet()) {
			if (((String)key).startsWith("id_")) {
				String id = ((String)key).replace("id_", "");
				if (projectSchema.getEntry(id) == null)
					continue;
				String index = projectSchema.getExtensions().getString((String)key);
				String name = projectSchema.getEntry(id).getString("name");
				String version = projectSchema.getEntry(id).getString("version");
				projectParam.addParam(
							new Param("script")
								.attr("id", id)
								.attr("index", index)
								.attr("name", name)
								.attr("version", version)
								.attr("isNotCommitted", Boolean.FALSE.toString())
								.attr("isConflicting", Boolean.FALSE.toString())
								.attr("isLocked", Boolean.FALSE.toString())
								);
			}
		}
	}

	private static String concat(String[] values) {
		// Each label is followed by a comma, so {"a","b"} becomes "a,b,". An empty array or null
		// gives "".
		if (values == null) return "";
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			builder.append(value).append(",");
		}
		return builder.toString();
	}
}
