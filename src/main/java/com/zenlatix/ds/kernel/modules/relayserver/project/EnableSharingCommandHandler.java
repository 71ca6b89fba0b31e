/*
 * Turns on sharing of a project under a repository name with access modes per group and per user,
 * commits the change and returns the updated project description. Modes come from the "group" and
 * "user" children of the "acl" parameter.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.util.HashMap;
import java.util.Map;

public class EnableSharingCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryName = command.getParam("repositoryName").getText();
    Param aclParam = command.getParam("acl");
    String repositoryPath = aclParam.getAttribute("repositoryPath");
    Map<String, Integer> groupMap = new HashMap<String, Integer>();
    // Each group entry maps its "id" to an integer "mode"; a repeated id keeps the last mode, and
    // a non-numeric mode throws NumberFormatException before the project is downloaded.
    for (Param user : aclParam.getParams("group")) {
      groupMap.put(user.getAttribute("id"), Integer.valueOf(user.getAttribute("mode")));
    }
    Map<String, Integer> userMap = new HashMap<String, Integer>();
    // User entries follow the same rules into a separate map, so a group and a user may share an
    // id.
    for (Param user : aclParam.getParams("user")) {
      userMap.put(user.getAttribute("id"), Integer.valueOf(user.getAttribute("mode")));
    }

    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    LocalProject localProject = localProjectManager.downloadProject(repositoryPath);
    LocalProjectUtil.enableSharing(localProject, repositoryName, groupMap, userMap);
    // The commit makes the new ACL part of the stored project.
    localProject.commit();

    Result ret = new Result();
    ret.addParam(ProjectUtil.toProjectParam(localProjectManager, localProject.getRepositoryPath()));
    return ret;
  }

}
