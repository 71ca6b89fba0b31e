/*
 * Records creation and last-update timestamps for a project's folders. Each folderInfo parameter
 * supplies a path plus created and lastUpdated values, which become FolderInfo objects passed
 * together to LocalProjectUtil.refreshFolders. The reply is an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.FolderInfo;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.util.ArrayList;
import java.util.List;

public class SaveFolderInfoCommandHandler implements CommandHandler {// 選択されたフォルダの作成日と最終更新日

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String repositoryPath = command.getParam("repositoryPath").getText();
		LocalProjectManager lpm = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(lpm, repositoryPath, teamDevelopment);

		List<FolderInfo> folderInfoList = new ArrayList<FolderInfo>();
		for (Param param : command.getParams("folderInfo")) {
			String path = param.getParam("path").getText();
			// The timestamps must be decimal long text, or NumberFormatException is thrown.
			// Because refreshFolders runs only after the loop, a bad value means no folder from
			// this command is applied.
			long created = Long.parseLong(param.getParam("created").getText());
			long lastUpdated = Long.parseLong(param.getParam("lastUpdated").getText());
			FolderInfo folderInfo = new FolderInfo(path, created, lastUpdated);
			folderInfoList.add(folderInfo);
		}
		// All entries go in one call, in the order the folderInfo parameters arrived.
		LocalProjectUtil.refreshFolders(project, folderInfoList.toArray(new FolderInfo[folderInfoList.size()]));

		return new Result();
	}
}
