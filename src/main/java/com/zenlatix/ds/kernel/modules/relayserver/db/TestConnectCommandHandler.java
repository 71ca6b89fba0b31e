/*
 * Tries a connection with the settings carried in the request's config param rather than the
 * stored ones. The five attributes go to the manager as sent, without trimming. An empty result
 * comes back when testConnect returns normally. A failed test can surface only as an exception,
 * since nothing is read back from the call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class TestConnectCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        Param param = c.getParam("config");
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        dbm.testConnect(param.getAttribute("type"),
                param.getAttribute("jarClassPath"),
                param.getAttribute("url"),
                param.getAttribute("user"),
                param.getAttribute("password"));
        return new Result();
    }
}
