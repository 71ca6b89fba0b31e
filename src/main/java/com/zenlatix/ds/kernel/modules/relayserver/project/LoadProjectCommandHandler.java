/*
 * Loads one or more projects named by "load" params and describes each of them in a single Result.
 * Each project is resolved (optionally forcing an update), and complementFolders adds folder
 * records for script paths whose folders are not registered. ProjectUtil.configProjectParam then
 * appends its description. After all loads succeed, their paths are added to the recent-projects
 * list together.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.FileManager;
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
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * load project
 */
public class LoadProjectCommandHandler implements CommandHandler {
	/**
	 * The separator used to split script names into folder paths.
	 */
	public static final String SEPARATOR = "/";
	
	public LoadProjectCommandHandler() {
	}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);

		Result result = new Result();
		List<String> loadedProjects = new ArrayList<String>();

		for (Param load : command.getParams("load")) {
			String repositoryPath = load.getAttribute("repositoryPath");
			boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
			// forceUpdate is true only for the text "true" in any letter case; an absent attribute
			// means false.
			boolean forceUpdate = Boolean.valueOf(load.getAttribute("forceUpdate"));
			LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment, forceUpdate);
			
			//로컬 프로젝트의 스크립트가 특정 폴더에 존재하면서, 폴더가 프로젝트에 포함되어있지 않느경우 폴더 추가
			complementFolders(project);
			
			ProjectUtil.configProjectParam(localProjectManager, project, result, context, true, true);
			loadedProjects.add(repositoryPath);
		}
		
		// Runs only after every load has succeeded; an exception in any load skips this, so the
		// recent list is left unchanged.
		RecentProjects.add(loadedProjects, localProjectManager, fileManager);
		
		return result;
	}

	/**
	 * Collects every parent folder of every script name that has no FolderInfo. If any are
	 * missing, it writes back the existing folders followed by new records for them.
	 */
	private void complementFolders(LocalProject project) throws ProjectException, IOException, Exception {
		FolderInfo[] foldersInfo = LocalProjectUtil.getFoldersInfo(project);
		// LinkedHashSet keeps first-seen order and holds each missing path once, so new folders
		// are appended in the order they were found.
		Set<String> missingPathSet = new LinkedHashSet<String>();
		for(ScriptEntry script : project.getScriptEntries()) {
			String[] parentPaths = getParentPaths(script.getName());
			for(String parentPath : parentPaths) {
				if(!missingPathSet.contains(parentPath)) { //이미 추가 검토한 경우 제외
					if(!folderExist(parentPath, foldersInfo)) {
						missingPathSet.add(parentPath);
					}
				}
			}
		}
		
		// Folders are rewritten only when something is missing. All new folders share one
		// timestamp for both created and lastUpdated, and the existing folders are kept in front.
		if(missingPathSet.size() > 0) {
			Date now = new Date();
			List<FolderInfo> folderInfoList = new ArrayList<FolderInfo>();
			folderInfoList.addAll(Arrays.asList(foldersInfo));
			
			for(String path : missingPathSet) {
				long created = now.getTime();
				long lastUpdated = now.getTime();
				FolderInfo folderInfo = new FolderInfo(path, created, lastUpdated );
				folderInfoList.add(folderInfo);
			}
			
			LocalProjectUtil.refreshFolders(project, folderInfoList.toArray(new FolderInfo[folderInfoList.size()]));
		}
	}

	/**
	 * Uses an exact, case-sensitive string match against each folder path, scanning linearly.
	 */
	private static boolean folderExist(String path, FolderInfo[] foldersInfo) {
		for(FolderInfo folderInfo : foldersInfo) {
			if(path.equals(folderInfo.getPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: "a/b/c" yields "a/b" and then "a", which sort to ["a","a/b"]. "/x" yields only ""
	 * and is dropped, and "a/b/" stops at once because of its trailing separator, giving no
	 * parents.
	 */
	private static String[] getParentPaths(String scriptPath) {
		if(!scriptPath.contains(SEPARATOR)) {
			return new String[] {};
		}
		
		String path = scriptPath;
		List<String> pathList = new ArrayList<String>();
		while(path.contains(SEPARATOR)) {
			path = getParentPath(path);
			if(!path.equals("")) { //루트폴더 제외
				pathList.add(path);
			}
		}
		// Sorting places each parent before its children, for example "a" before "a/b".
		Collections.sort(pathList);
		return pathList.toArray(new String[pathList.size()]);
	}

	/**
	 * Returns the text before the last separator, or "" when there is no separator or the
	 * separator is the last character.
	 */
	private static String getParentPath(String scriptPath) {
		int separatorIndex = scriptPath.lastIndexOf(SEPARATOR);
		if(0 <= separatorIndex && separatorIndex != scriptPath.length()-1) {
			return scriptPath.substring(0, separatorIndex);
		} else {
			return "";
		}
	}
}
