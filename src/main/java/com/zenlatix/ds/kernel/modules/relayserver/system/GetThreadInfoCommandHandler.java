/*
 * Returns the SystemManager's thread information as the value of one info param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getThreadInfo" request.
 */
public class GetThreadInfoCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    SystemManager systemManager = context.getDataSpiderShell().getProxy(
        SystemManager.class);

    // Unlike the thread count handler, no conversion is applied. Whatever getThreadInfo returns is
    // handed to param directly, and this handler neither parses nor filters it.
    return new Result().param("info", systemManager.getThreadInfo());
  }

}
