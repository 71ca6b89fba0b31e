/*
 * Serves the cleanupTmp command. It asks the shell's SystemManager proxy to delete the temporary
 * directory, then replies with an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/cleanupTmp" request.
 */
public class CleanupTmpCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    SystemManager systemManager = context.getDataSpiderShell().getProxy(
        SystemManager.class);

    // This method catches nothing, so any exception from the deletion propagates out of
    // handleCommand and no empty Result is returned.
    systemManager.deleteTmpDir();

    return new Result();
  }

}
