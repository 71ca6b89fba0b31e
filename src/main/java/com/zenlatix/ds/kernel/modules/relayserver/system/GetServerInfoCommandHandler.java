/*
 * Gathers the host address, VM id, locale and available processor count into one serverInfo param.
 * The values come from two shell proxies, NodeModule and SystemManager.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.NodeModule;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getServerInfo" request.
 */
public class GetServerInfoCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    // Both proxies are fetched before the Result is created. If either lookup throws, nothing is
    // built and the exception leaves handleCommand.
    NodeModule nodeModule = context.getDataSpiderShell()
        .getProxy(NodeModule.class);
    SystemManager systemManager = context.getDataSpiderShell().getProxy(
        SystemManager.class);

    Result result = new Result();

    // The host and the locale are turned into text with toString, and the processor count with
    // String.valueOf. The VM id is passed exactly as getVMID returns it.
    result.addParam(new Param("serverInfo")
        .attr("host", nodeModule.getInetAddress().toString())
        .attr("vmid", systemManager.getVMID())
        .attr("locale", systemManager.getLocale().toString())
        .attr("availableProcessors",
            String.valueOf(systemManager.getAvailableProcessors())));

    return result;
  }

}
