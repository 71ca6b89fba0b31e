/*
 * Returns the pooled-object lifetime and pool GC interval as the objectLifetime and gcInterval
 * attributes of one lifetime param. These are the names UpdatePoolLifetimeCommandHandler parses
 * back as longs. Values pass through unchanged as decimal strings, in whatever units the manager
 * uses.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetPoolLifetimeCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        return new Result().param("lifetime")
                .attr("objectLifetime", String.valueOf(dbm.getPooledObjectLifetime()))
                .attr("gcInterval", String.valueOf(dbm.getPoolGCInterval()));
    }
}
