/*
 * Replies with a single count param holding the SystemManager's current thread count as decimal
 * text.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getThreadCount".
 */
public class GetThreadCountCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    SystemManager systemManager = context.getDataSpiderShell().getProxy(
        SystemManager.class);

    // The count is read once per request, so the reply is a snapshot. String.valueOf turns the
    // number into text for the param value.
    return new Result().param("count", String.valueOf(systemManager.getThreadCount()));
  }

}
