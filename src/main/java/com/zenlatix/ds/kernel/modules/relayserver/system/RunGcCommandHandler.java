/*
 * Triggers garbage collection through the SystemManager proxy and replies with an empty Result
 * once the call returns.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/runGc" request.
 */
public class RunGcCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    SystemManager systemManager = context.getDataSpiderShell().getProxy(
        SystemManager.class);

    // The request carries no arguments. Anything runGC throws propagates out of handleCommand
    // instead of being reported in the Result.
    systemManager.runGC();

    return new Result();
  }

}
