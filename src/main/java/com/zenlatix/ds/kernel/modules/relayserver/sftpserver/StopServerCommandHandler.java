/*
 * Stops the SFTP server through the manager proxy and replies with a serverStatus result whose
 * isStopped attribute is read after the stop call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.sftpserver;

import com.zenlatix.ds.common.kernel.modules.SftpManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class StopServerCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {

        SftpManager sftpManager = context.getDataSpiderShell().getProxy(SftpManager.class);
        // An exception from stop propagates out of the handler, and no result is built.
        sftpManager.stop();

        return new Result().param("serverStatus").attr("isStopped", Boolean.toString(sftpManager.isStopped()));
    }
}
