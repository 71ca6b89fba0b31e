/*
 * Touches the path parameter through the shell's FileManager proxy, then replies with its parent
 * directory as a current param and the entry itself, in the same shape as the create-directory
 * reply.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class CreateFileCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Result result = new Result();
        FileManager fm = context.getDataSpiderShell().getProxy(FileManager.class);
        String fileName = command.getParam("path").getText();
        fm.touch(fileName);
        // The entry is read back after touch, so the reply carries the store's view, including the
        // absolute path from which the parent is derived.
        DSFile dsf = fm.getFileFor(fileName);

        String pathOfDir = dsf.getAbsoluteFilePath().getParentAbsolutePath();
        result.addParam(new Param("current").attr("path", pathOfDir));
        result.addParam(FileCommandUtil.toEntryParam(dsf));

        return result;
    }
}
