/*
 * Invalidates the session whose id arrives in the command's id param. It reports SessionManager's
 * boolean outcome back as "true" or "false".
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/invalidateSession" request.
 */
public class InvalidateSessionCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    SessionManager sessionManager = context.getDataSpiderShell().getProxy(
        SessionManager.class);
    // The request must carry an id param, since getText is called on getParam's result directly. A
    // false outcome is returned as data rather than raised as an error, so the caller decides what
    // it means.
    boolean result = sessionManager.invalidateSession(command.getParam("id").getText());

    return new Result().param("result", String.valueOf(result));
  }

}
