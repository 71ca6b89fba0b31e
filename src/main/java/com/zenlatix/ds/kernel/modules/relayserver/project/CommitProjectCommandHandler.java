/*
 * Commits a local project with the given comment, optionally tags the committed version with a
 * label, and returns the project's refreshed description. The project is fetched with the
 * team-development flag, committed, tagged through the ProjectRepositoryManager proxy when a label
 * is given, and then serialised by ProjectUtil.toProjectParam.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class CommitProjectCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryPath = command.getParam("repositoryPath").getText();
    String comment = command.getParam("comment").getText();
    // Trimming means a label of only spaces, such as "   ", becomes "" and skips tagging below.
    String label = command.getParam("label").getText().trim();
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
    LocalProject project = LocalProjectUtil.getLocalProject(
        localProjectManager, repositoryPath, teamDevelopment);
    // The commit comes before the tag so that getVersion below is read after this commit.
    project.commit(comment);
    if (label.length() > 0) {
      ProjectRepositoryManager prm = context.
          getDataSpiderShell().getProxy(ProjectRepositoryManager.class);
      ProjectUtil.setTag(prm, project.getRepositoryPath(), project.getVersion(), label);
    }

    Result result = new Result();
    // The reply is rebuilt from repositoryPath, so it reflects the state after the commit and any
    // tag.
    result.addParam(ProjectUtil.toProjectParam(localProjectManager, repositoryPath));
    return result;
  }
}
