/*
 * Handles an unmount command: reads the path parameter, asks the FileManager proxy from the shell
 * to unmount it, and answers with a removed parameter carrying that path.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UnmountCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String path = command.getParam("path").getText();

        FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
        fileManager.unmount(path, true);

        Result result = new Result();
        // The reply echoes the requested path unchanged, so the caller can match it to its
        // request.
        result.addParam(new Param("removed").attr("path", path));
        return result;
    }

}
