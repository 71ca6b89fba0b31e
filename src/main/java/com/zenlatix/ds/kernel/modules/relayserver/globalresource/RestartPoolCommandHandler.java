/*
 * Restarts the pools named by every "resource" param of a command, each identified by a name and
 * type attribute, and returns an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class RestartPoolCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        DataSpiderShell shell = context.getDataSpiderShell();
        DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
        // Restarts pools one at a time in param order. If a restart throws, the exception
        // propagates, later pools are not restarted and earlier ones stay restarted. An empty
        // params array returns an empty Result without restarting anything.
        for (Param resource : command.getParams("resource")) {
            String name = resource.getAttribute("name");
            String type = resource.getAttribute("type");

            dpcManager.restartPool(name, type);
        }

        return new Result();
    }
}
