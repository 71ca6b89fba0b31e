/*
 * Answers the availability check with a single available param holding "true" or "false", as
 * reported by TriggerRetryManager.isAvailable.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

class CheckAvailableCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        // Nothing is read from the command, so any params it carries are ignored.
        boolean available = triggerRetryMgr.isAvailable();
        Param param = new Param("available", String.valueOf(available));
        Result result = new Result();
        result.addParam(param);
        return result;
    }
}
