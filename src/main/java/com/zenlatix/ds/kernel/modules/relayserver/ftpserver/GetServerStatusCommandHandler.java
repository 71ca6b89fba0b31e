/*
 * Reports whether the FTP server is stopped without changing it. The FtpManager proxy is queried,
 * and the answer returns as a serverStatus parameter whose isStopped attribute is true or false.
 */
package com.zenlatix.ds.kernel.modules.relayserver.ftpserver;

import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetServerStatusCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        FtpManager ftpManager = context.getDataSpiderShell().getProxy(FtpManager.class);
        return new Result().param("serverStatus").attr("isStopped", Boolean.toString(ftpManager.isStopped()));
    }

}
