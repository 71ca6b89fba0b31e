/*
 * Stops the FTP server through the FtpManager proxy and answers with a serverStatus parameter
 * whose isStopped attribute is read after the call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.ftpserver;

import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class StopServerCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        FtpManager ftpManager = context.getDataSpiderShell().getProxy(FtpManager.class);
        ftpManager.stop();

        // The status comes from the manager, not from the call having returned, so it reports what
        // the manager sees.
        return new Result().param("serverStatus").attr("isStopped", Boolean.toString(ftpManager.isStopped()));
    }

}
