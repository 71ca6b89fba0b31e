/*
 * Answers whether the manager reports the repository as available, as the string true or false in
 * a param named isAvailable. Unlike the other get handlers, it builds the Result first and adds a
 * Param object with addParam instead of using the chained param call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class IsRepositoryAvailableCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        boolean available = dbm.isAvailable();
        Result result = new Result();
        result.addParam(new Param("isAvailable", String.valueOf(available)));
        return result;
    }
}
