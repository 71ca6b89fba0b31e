/*
 * Reads the pooled-object lifetime and pool GC interval from the lifetime param, sets both on the
 * database manager, and then restarts the manager.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdatePoolLifetimeCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        Param param = c.getParam("lifetime");
        // Both values are parsed as longs before any setter runs. A bad value such as "1h" throws
        // NumberFormatException and leaves the manager unchanged.
        long lifetime = Long.parseLong(param.getAttribute("objectLifetime"));
        long interval = Long.parseLong(param.getAttribute("gcInterval"));
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        dbm.setPooledObjectLifetime(lifetime);
        dbm.setPoolGCInterval(interval);
        // Restart runs only after both setters have returned normally.
        dbm.restart();
        return new Result();
    }
}
