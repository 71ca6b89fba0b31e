/*
 * Returns the pool's initial and max capacity as the initial and max attributes of one capacity
 * param, each as a decimal string. These match the param and attribute names that
 * UpdatePoolCapacityCommandHandler parses, so the same param can be sent back after editing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetPoolCapacityCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        return new Result().param("capacity")
                .attr("initial", String.valueOf(dbm.getPoolInitialCapacity()))
                .attr("max", String.valueOf(dbm.getPoolMaxCapacity()));
    }
}
