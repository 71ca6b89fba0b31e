/*
 * Starts the FTP server through the FtpManager proxy and answers with a serverStatus parameter
 * carrying an isStopped attribute.
 */
package com.zenlatix.ds.kernel.modules.relayserver.ftpserver;

import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class StartServerCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        FtpManager ftpManager = context.getDataSpiderShell().getProxy(FtpManager.class);
        ftpManager.start();

        // isStopped is queried after start returns, so a start that did not take effect shows up
        // as true.
        return new Result().param("serverStatus").attr("isStopped", Boolean.toString(ftpManager.isStopped()));
    }

}
