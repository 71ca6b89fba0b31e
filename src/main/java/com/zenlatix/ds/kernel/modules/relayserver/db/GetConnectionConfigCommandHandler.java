/*
 * Reads the manager's current connection settings into a ConnectionConfig and returns them as a
 * config param. This is the same shape the testConnect and updateConnectionConfig handlers read
 * back. ConnectionConfigUtil trims each value and sends nulls as empty strings. The password is
 * included as the manager returns it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetConnectionConfigCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        ConnectionConfig config = ConnectionConfig.builder()
                .type(dbm.getType())
                .jarClassPath(dbm.getJarClassPath())
                .url(dbm.getURL())
                .user(dbm.getUser())
                .password(dbm.getPassword())
                .getConfig();
        return new Result().param(ConnectionConfigUtil.createConfigParam(config));
    }
}
