/*
 * Reports whether a backup of the given repository exists, judged by a project.xml file inside the
 * backup directory that LocalProjectUtil resolves from the user manager and repository path.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.io.File;

/**
 * バックアップのステータスを取得するコマンドハンドラ。<br>
 * 指定した開発環境のバックアップの状態を取得する。<br>
 * 
 */
public class GetProjectBackupStatusCommandHandler implements CommandHandler {
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.kernel.modules.relayserver.CommandHandler#handleCommand(com.zenlatix.ds.kernel.modules.relayserver.CommandContext, com.zenlatix.ds.kernel.modules.relayserver.communication.Command)
	 */
	@Override
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		
		String repositoryPath = command.getParam("repositoryPath").getText();
		
		UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
		File backupkDir = LocalProjectUtil.getBackupDirectory(userManager, repositoryPath);
		
		Result result = new Result();
		
		boolean exist = false;
		// A backup directory without project.xml counts as absent.
		if (backupkDir.exists()) {
			File projectXmlFile = new File(backupkDir, "project.xml");
			if (projectXmlFile.exists()) {
				exist = true;
				// Added only when exist is true, as milliseconds since the epoch, the way
				// File.lastModified returns them, so clients must check exist first.
				result.addParam("lastModified", String.valueOf(projectXmlFile.lastModified()));
			}
		}
		result.addParam("exist", String.valueOf(exist));
		
		return result;
	}
}
