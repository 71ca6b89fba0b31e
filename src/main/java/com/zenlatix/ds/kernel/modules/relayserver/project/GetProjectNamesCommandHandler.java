/*
 * Returns the names of project folders in either the user's home project directory or the shared
 * project directory, chosen by the "in" param. Either directory is created first if needed, so an
 * empty list comes back rather than an error. Each subdirectory becomes one "name" param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Get project names from Home or Share
 */
public class GetProjectNamesCommandHandler implements CommandHandler {

	public GetProjectNamesCommandHandler() {
	}
	
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {

		// Only the exact, case-sensitive values "home" and "share" are accepted; any other value
		// throws IllegalArgumentException.
		String directory = command.getParam("in").getText();
		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
		
		String [] names;
		if (directory.equals("home")) {
			// Ensures that the home project directory exists before it is listed.
			ProjectUtil.ensureDefaultProjectDirectoryCreated(fileManager);
			String homeProjectPath = DataSpiderSystem.getDefaultProjectDirectory(fileManager.getUserName());
			names = listDirectoryNames(fileManager, homeProjectPath);
		} else if(directory.equals("share")) {
			String shareProjectPath = DataSpiderSystem.getDefaultShareProjectDirectory();
			// The shared directory is created on demand here, the same way the home directory is
			// handled by ProjectUtil above.
			if (fileManager.exists(shareProjectPath) == false) {
				fileManager.mkdir(shareProjectPath, false);
			}
			names = listDirectoryNames(fileManager, shareProjectPath);
		} else {
			throw new IllegalArgumentException("unknown directory name ["+directory+"]");
		}

		/** Result 제작 시작 */
		Result ret = new Result();

		
		for (String name : names) {
			ret.addParam(new Param("name", name));
		}

		/** 결과 리턴 */
		return ret;
	}

	/**
	 * Keeps only subdirectories, in the order listFiles returns them; plain files in the project
	 * directory are ignored.
	 */
	private static String[] listDirectoryNames(FileManager fileManager, String path) throws Exception {
		List<String> dirList = new ArrayList<String>();
		for (DSFile file : fileManager.listFiles(path)) {
			if (file.isDirectory()) {
				dirList.add(file.getName());
			}
		}
		return dirList.toArray(new String[dirList.size()]);
	}
}
