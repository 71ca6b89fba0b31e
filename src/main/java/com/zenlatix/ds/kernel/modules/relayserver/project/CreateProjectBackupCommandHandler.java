/*
 * Writes a fresh backup of a local project into the user's backup directory for that repository
 * path. Any earlier backup there is deleted first, and a failed copy removes the partially written
 * directory.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CreateProjectBackupCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryPath = command.getParam("repositoryPath").getText();
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
    LocalProject project = LocalProjectUtil.getLocalProject(
        localProjectManager, repositoryPath, teamDevelopment);
    UserManager userManager = context.getDataSpiderShell().getProxy(
        UserManager.class);
    // The backup location is derived from the user manager and the repository path, matching how
    // ClearProjectBackupCommandHandler finds it.
    File backupkDir = LocalProjectUtil.getBackupDirectory(userManager, repositoryPath);
    // Deleting the old backup first keeps only the current project content in the new one.
    if (backupkDir.exists()) {
      FileUtils.deleteDirectory(backupkDir);
    }
    backupkDir.mkdirs();

    try {
      project.storeCopyTo(backupkDir);
    } catch (Exception e) {
      FileUtils.deleteDirectory(backupkDir);
      throw e;
    }
    return new Result();
  }
}
