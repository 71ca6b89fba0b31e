/*
 * Reads the web container's configuration through its shell proxy and returns it as the single
 * param of a new Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getWebContainerConfig" request.
 */
public class GetWebContainerConfigCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    WebContainer webContainer = context.getDataSpiderShell().getProxy(
        WebContainer.class);

    Result result = new Result();
    // The layout of the reply is built entirely by WebContainerConfigUtil.createConfigParam.
    // Changes to the reply format belong there, not in this handler.
    result.addParam(WebContainerConfigUtil.createConfigParam(webContainer));

    return result;
  }

}
