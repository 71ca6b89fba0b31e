/*
 * Replies with one memoryInfo param. Its max, total and free attributes are the SystemManager's
 * memory figures written as decimal text.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getMemoryInfo" request.
 */
public class GetMemoryInfoCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    SystemManager systemManager = context.getDataSpiderShell().getProxy(
        SystemManager.class);

    // The chain's final value is returned directly as the reply. The three figures come from
    // separate calls made one after another, not from a single snapshot, so they can reflect
    // slightly different moments.
    return new Result().param("memoryInfo")
        .attr("max", String.valueOf(systemManager.getMaxMemory()))
        .attr("total", String.valueOf(systemManager.getTotalMemory()))
        .attr("free", String.valueOf(systemManager.getFreeMemory()));
  }

}
