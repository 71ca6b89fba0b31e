/*
 * Asks the ScriptRunnerContainer to kill the execution named by the command's id param. It returns
 * the container's boolean outcome as a result param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/killExecution" request.
 */
public class KillExecutionCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    ScriptRunnerContainer srContainer = context.getDataSpiderShell()
        .getProxy(ScriptRunnerContainer.class);
    // The second argument is the fixed long literal 1000, and the request cannot change it, so
    // every kill call passes the same figure. The boolean outcome is echoed back as "true" or
    // "false".
    boolean result = srContainer.kill(command.getParam("id").getText(), 1000l);

    return new Result().param("result", String.valueOf(result));
  }

}
