/*
 * Restarts the FTP server by stopping and then starting it through the FtpManager proxy, and
 * reports the resulting status.
 */
package com.zenlatix.ds.kernel.modules.relayserver.ftpserver;

import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class RestartServerCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        FtpManager ftpManager = context.getDataSpiderShell().getProxy(FtpManager.class);
        // If stop throws, start is never attempted and no status is returned. isStopped is read
        // only after both calls.
        ftpManager.stop();
        ftpManager.start();

        return new Result().param("serverStatus").attr("isStopped", Boolean.toString(ftpManager.isStopped()));
    }

}
