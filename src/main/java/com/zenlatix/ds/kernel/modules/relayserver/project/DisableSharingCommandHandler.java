/*
 * Turns off sharing of a project under the given repository name, commits the change and returns
 * the updated project description. The project is downloaded by the "repositoryPath" attribute of
 * the "acl" parameter.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class DisableSharingCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryName = command.getParam("repositoryName").getText();
    String repositoryPath = command.getParam("acl").getAttribute("repositoryPath");
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    // downloadProject is called without a version.
    LocalProject localProject = localProjectManager.downloadProject(repositoryPath);
    LocalProjectUtil.disableSharing(localProject, repositoryName);
    // Committing persists the sharing change; without it only the downloaded copy would change.
    localProject.commit();

    Result ret = new Result();
    // The reply uses the project's own repository path.
    ret.addParam(ProjectUtil.toProjectParam(localProjectManager, localProject.getRepositoryPath()));
    return ret;
  }

}
