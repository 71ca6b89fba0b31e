/*
 * Adds one folder record to a project's folder list and returns the updated project. The existing
 * folder infos are read, the new record built from the "folderInfo" parameter is appended, and the
 * whole array is written back with LocalProjectUtil.refreshFolders.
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
import java.util.Arrays;
import java.util.List;

public class CreateNewFolderCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryPath = command.getParam("repositoryPath").getText();
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
    LocalProject project = LocalProjectUtil.getLocalProject(
        localProjectManager, repositoryPath, teamDevelopment);
    // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list that
    // would reject the add below.
    List<FolderInfo> folderInfoList = new ArrayList<FolderInfo>();
    folderInfoList.addAll(Arrays.asList(LocalProjectUtil.getFoldersInfo(project)));
    Param param = command.getParam("folderInfo");
    String path = param.getParam("path").getText();
    // Both timestamps are parsed as long, so a non-numeric value throws NumberFormatException
    // before anything is written.
    long created = Long.parseLong(param.getParam("created").getText());
    long lastUpdated = Long.parseLong(param.getParam("lastUpdated").getText());
    FolderInfo folderInfo = new FolderInfo(path, created, lastUpdated);
    // The new entry is appended without looking for an existing entry with the same path.
    folderInfoList.add(folderInfo);
    // The full list replaces the project's folders, so the existing entries have to be included
    // alongside the new one.
    LocalProjectUtil.refreshFolders(project, folderInfoList.toArray(
        new FolderInfo[folderInfoList.size()]));

    Result result = new Result();
    result.addParam(ProjectUtil.toProjectParam(localProjectManager, repositoryPath));
    return result;
  }
}
