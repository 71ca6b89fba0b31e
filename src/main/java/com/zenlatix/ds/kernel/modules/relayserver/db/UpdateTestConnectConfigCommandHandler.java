/*
 * Handles a relay command that resets the database manager's test-connect settings by reading the
 * count and interval attributes of the testConnectConfig parameter and passing them to the
 * DatabaseManager proxy from the shell.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateTestConnectConfigCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Param param = command.getParam("testConnectConfig");
        // Both values are parsed before either setter runs, so a missing or non-numeric attribute
        // throws NumberFormatException and leaves the manager unchanged.
        int count = Integer.parseInt(param.getAttribute("count"));
        long interval = Long.parseLong(param.getAttribute("interval"));
        
        DatabaseManager dbManager = context.getDataSpiderShell().getProxy(
                DatabaseManager.class);
        dbManager.setTestConnectCount(count);
        dbManager.setTestConnectInterval(interval);
        
        return new Result();
    }
}
