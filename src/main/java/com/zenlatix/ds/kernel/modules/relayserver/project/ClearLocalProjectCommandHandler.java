/*
 * Handles the relay command that clears a project's local copy: the repository path from the
 * command goes, with the context's local project manager, to LocalProjectUtil.clearLocalProject.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class ClearLocalProjectCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryPath = command.getParam("repositoryPath").getText();
    LocalProjectManager localProjectManager = context.getLocalProjectManager();
    LocalProjectUtil.clearLocalProject(localProjectManager, repositoryPath);
    // The reply is an empty Result, so the client learns only that the clear finished without an
    // exception.
    return new Result();
  }
}
