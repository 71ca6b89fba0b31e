/*
 * Lists the sessions SessionManager reports as available, adding one session param per entry. Each
 * entry carries the session id, user name, last-used time, description and host.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getSessionInfos" request.
 */
public class GetSessionInfosCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    SessionManager sessionManager = context.getDataSpiderShell().getProxy(
        SessionManager.class);

    Result result = new Result();

    // With no available sessions the loop adds nothing, and an empty Result is returned rather
    // than an error.
    for (SessionInfo info : sessionManager.getAvailableSessions()) {
      // Only lastUsed is converted with String.valueOf. The other values are handed to attr
      // exactly as their getters return them.
      result.param("session").attr("id", info.getSessionID()).attr("user", info.getUserName())
          .attr("lastUsed", String.valueOf(info.getLastUsed()))
          .attr("description", info.getDescription()).attr("host", info.getHost());
    }

    return result;
  }

}
