/*
 * Creates a new project for the calling user, either in the shared project directory or in the
 * user's own default directory, and returns its description. The name and "shared" flag come from
 * attributes of the "project" parameter, and the repository path is built by
 * getProjectRepositoryPath. An optional "script" child adds one empty script, which is then
 * committed.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

public class CreateNewProjectCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    Param projectParam = command.getParam("project");
    String projectName = projectParam.getAttribute("name");
    // Boolean.valueOf gives false for a missing attribute and for any text other than "true" in
    // any letter case, so the project defaults to private.
    boolean sharedProject = Boolean.valueOf(projectParam.getAttribute("shared"));
    UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
    String userName = userManager.getUser().getName();
    String repositoryPath = this.getProjectRepositoryPath(userName, projectName, sharedProject);
    // Shared projects deploy under their bare name, while private ones are prefixed with the
    // owner, so user "u1" and project "sales" give "u1@sales".
    String deployName = sharedProject ? projectName : userName + "@" + projectName;
    // The description is optional, and an absent parameter becomes an empty string.
    String description = (projectParam.getParam("description") != null) ?
      projectParam.getParam("description").getText() : "";
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    LocalProject project = localProjectManager.newProject(
        repositoryPath, deployName, description, false);
    // The shared flag is set, and the ACL is stored right after it, before any script entry is
    // added.
    LocalProjectUtil.setShared(project, sharedProject);
    project.storeACL();

    Param scriptParam = projectParam.getParam("script");
    // Only when a script is requested is the project committed here; otherwise the handler returns
    // without calling commit.
    if (scriptParam != null) {
      ScriptEntry scriptEntry = project.newScriptEntry(scriptParam.getAttribute("name"), "");
      Script script = new Script();
      scriptEntry.setScript(script);
      scriptEntry.update();
      project.commit();
    }
    Result result = new Result();
    result.addParam(ProjectUtil.toProjectParam(localProjectManager, repositoryPath));
    return result;
  }

  /**
   * Asserts both names are non-null, validates the project name, and joins the base directory and
   * name with "/". The base is the shared project directory when sharedProject is true and the
   * user's default project directory otherwise, so name "sales" yields the shared directory
   * followed by "/sales".
   */
  public String getProjectRepositoryPath(String userName, String projectName, boolean sharedProject) throws Exception {
    Assert.notNull(userName, "UserName");
    Assert.notNull(projectName, "ProjectName");
    checkProjectName(projectName);
    StringBuilder sb = new StringBuilder();
    if (sharedProject) {
      sb.append(DataSpiderSystem.getDefaultShareProjectDirectory());
      sb.append("/");
      sb.append(projectName);
    } else {
      sb.append(DataSpiderSystem.getDefaultProjectDirectory(userName));
      sb.append("/");
      sb.append(projectName);
    }
    return sb.toString();
  }

  /**
   * The name is not null-checked here because getProjectRepositoryPath asserts it first; slashes,
   * backslashes, "." and ".." are rejected.
   */
  private static void checkProjectName(String name) {
    if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
        || ".".equals(name) || "..".equals(name)) {
      throw new IllegalArgumentException("Invalid project name: " + name);
    }
  }
}
