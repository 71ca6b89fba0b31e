/*
 * Answers a ping with an empty Result without touching any module, so a caller can check that the
 * servlet responds.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/ping" request.
 */
public class PingCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    // Nothing is read from the context or the command.
    return new Result();
  }

}
