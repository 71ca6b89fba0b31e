/*
 * Force-commits a local project, then writes its folder list back and returns the project result.
 * After ProjectUtil.forceCommitProject, the current folder infos are read, rebuilt one by one and
 * passed to LocalProjectUtil.refreshFolders.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.FolderInfo;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.util.ArrayList;
import java.util.List;

public class ForceCommitProjectCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryPath = command.getParam("repositoryPath").getText();
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
    LocalProject project = LocalProjectUtil.getLocalProject(
        localProjectManager, repositoryPath, teamDevelopment);
    ProjectUtil.forceCommitProject(project);
    FolderInfo[] folderInfos = LocalProjectUtil.getFoldersInfo(project);
    List<FolderInfo> folderInfoList = new ArrayList<FolderInfo>();
    // Each FolderInfo is copied into a new object with the same path, created and lastUpdated
    // values before the set is written back.
    for (FolderInfo folderInfo : folderInfos) {
      folderInfoList.add(new FolderInfo(
          folderInfo.getPath(), folderInfo.getCreated(), folderInfo.getLastUpdated()));
    }
    LocalProjectUtil.refreshFolders(project, folderInfoList.toArray(
        new FolderInfo[folderInfoList.size()]));
    // Unlike the other handlers here, the reply comes from ProjectUtil.toProjectResult with the
    // project and context, not from toProjectParam.
    return ProjectUtil.toProjectResult(localProjectManager, project, context);
  }
}
