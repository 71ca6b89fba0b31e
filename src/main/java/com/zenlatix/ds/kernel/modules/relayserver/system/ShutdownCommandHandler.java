/*
 * Parses a delay and a reboot flag from the command and passes them to the server node module's
 * shutdown. It then replies with an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/shutdown" request.
 */
@SuppressWarnings("boxing")
public class ShutdownCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    // Both params are required, and both are parsed before the module is fetched, so bad input
    // stops the request before anything is shut down. afterMillisec must be decimal long text or
    // Long.parseLong throws. reboot is true only for "true" in any case, so "1" or "yes" mean no
    // reboot.
    long afterMillisec = Long.parseLong(command.getParam("afterMillisec").getText());
    boolean reboot = Boolean.parseBoolean(command.getParam("reboot").getText());
    DataSpiderServerNodeModule dsServerNodeModule = context
        .getDataSpiderShell().getProxy(DataSpiderServerNodeModule.class);
    dsServerNodeModule.shutdown(afterMillisec, reboot);

    return new Result();
  }

}
