/*
 * Returns the session id of the shell tied to the calling command context as a single id param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getSessionId" request.
 */
public class GetSessionIdCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    // No proxy lookup is needed here, because the id comes straight from the shell object held by
    // the context.
    return new Result().param("id", context.getDataSpiderShell().getSessionID());
  }

}
