/*
 * Returns the manager's reconnect count and interval as the count and interval attributes of one
 * reconnectConfig param, each as a decimal string. It only reads; changes go through the
 * updateReconnectConfig command registered by the servlet.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetReconnectConfigCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        return new Result().param("reconnectConfig")
                .attr("count", String.valueOf(dbm.getReconnectCount()))
                .attr("interval", String.valueOf(dbm.getReconnectInterval()));
    }
}
