/*
 * Reads the initial and max pool capacity from the capacity param, sets both on the database
 * manager, and then restarts the manager.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdatePoolCapacityCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        Param param = c.getParam("capacity");
        // Both values are parsed before any setter runs. A non-numeric value such as "ten"
        // therefore throws NumberFormatException and leaves the manager unchanged.
        int initial = Integer.parseInt(param.getAttribute("initial"));
        int max = Integer.parseInt(param.getAttribute("max"));
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        dbm.setPoolInitialCapacity(initial);
        dbm.setPoolMaxCapacity(max);
        // Restart runs only after both setters have returned normally.
        dbm.restart();
        return new Result();
    }
}
