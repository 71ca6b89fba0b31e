/*
 * Writes the five connection settings from the request's config param into the database manager,
 * one setter at a time, without trimming. Unlike the pool updates, it does not call restart, and
 * it does not test the settings first. If a setter throws, the settings before it have already
 * been applied.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateConnectionConfigCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        Param param = c.getParam("config");
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        dbm.setType(param.getAttribute("type"));
        dbm.setJarClassPath(param.getAttribute("jarClassPath"));
        dbm.setURL(param.getAttribute("url"));
        dbm.setUser(param.getAttribute("user"));
        dbm.setPassword(param.getAttribute("password"));
        return new Result();
    }
}
