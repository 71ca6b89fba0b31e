/*
 * Handles the relay command that removes a project's backup, found by the repository path in the
 * command's "repositoryPath" text and the user manager obtained through the shell proxy.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class ClearProjectBackupCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    String repositoryPath = command.getParam("repositoryPath").getText();
    // The backup is reached through the user manager rather than the local project manager, the
    // same pairing CreateProjectBackupCommandHandler uses to locate the backup directory.
    UserManager userManager = context.getDataSpiderShell().getProxy(
        UserManager.class);
    LocalProjectUtil.clearProjectBackup(userManager, repositoryPath);
    // Nothing is returned beyond an empty Result.
    return new Result();
  }
}
