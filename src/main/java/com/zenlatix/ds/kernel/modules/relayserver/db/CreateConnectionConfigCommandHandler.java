/*
 * Turns the request's property params into a connection config through the generator and returns
 * it as a single config param. It uses ConnectionConfigUtil, so values are trimmed and nulls
 * become empty strings. The result has the same config param shape that the testConnect and
 * updateConnectionConfig handlers read.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.db.wizard.ConnectionConfigGenerator;

import java.util.Properties;

public class CreateConnectionConfigCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        Properties prop = PropertiesUtil.toProperties(c.getParams("property"));
        ConnectionConfig config = ConnectionConfigGenerator.generate(prop);
        return new Result().param(ConnectionConfigUtil.createConfigParam(config));
    }
}
