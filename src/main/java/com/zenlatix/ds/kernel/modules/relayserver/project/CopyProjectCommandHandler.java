/*
 * Copies an existing project into a new project named by the command, placed in the calling user's
 * default project directory, and returns the new project's description. The source is given by the
 * "repositoryPath" attribute of the "src" parameter, and the name is validated before any path is
 * built.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class CopyProjectCommandHandler implements CommandHandler, Concurrentable {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String srcRepositoryPath = command.getParam("src").getAttribute("repositoryPath");
    String newName = command.getParam("newName").getText();
    // Validation runs first, so a rejected name such as "../x" or "a/b" fails before any directory
    // is created or copied.
    checkProjectName(newName);
    FileManager fileManager = context.getDataSpiderShell().getProxy(
        FileManager.class);
    // The user's default project directory has to exist before the copy writes a project into it.
    ProjectUtil.ensureDefaultProjectDirectoryCreated(fileManager);
    String projectDirPath = DataSpiderSystem.getDefaultProjectDirectory(fileManager.getUserName());
    // With project directory D and name "sales", the destination is D, then FilePath.SEPARATOR,
    // then "sales".
    String dstRepositoryPath = projectDirPath + FilePath.SEPARATOR + newName;
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    LocalProjectUtil.copy(srcRepositoryPath, dstRepositoryPath, localProjectManager);
    Result result = new Result();
    result.addParam(ProjectUtil.toProjectParam(localProjectManager, dstRepositoryPath));
    return result;
  }

  /**
   * Rejects null, any forward or back slash, "." and "..", so the name stays a single entry
   * directly under the project directory.
   */
  private static void checkProjectName(String name) {
    if (name == null || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
        || ".".equals(name) || "..".equals(name)) {
      throw new IllegalArgumentException("Invalid project name: " + name);
    }
  }
}
