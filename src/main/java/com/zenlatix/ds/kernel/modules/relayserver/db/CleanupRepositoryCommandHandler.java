/*
 * Handles the cleanupRepository command by asking the database manager, reached through the
 * shell's proxy, to clean up its repository. It returns the number of deleted entries as a decimal
 * string in a result param named deleted.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class CleanupRepositoryCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        // The count is passed through unchanged; zero is reported as "0".
        int deleted = dbm.cleanupRepository();
        return new Result().param("deleted", String.valueOf(deleted));
    }
}
