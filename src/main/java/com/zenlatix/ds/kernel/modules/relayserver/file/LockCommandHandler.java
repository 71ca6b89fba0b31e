/*
 * Locks the requested path through the FileManager proxy. It then replies with the path of the
 * parent directory and the file's entry parameter.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class LockCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Result result = new Result();
        FileManager fileManager = context.getDataSpiderShell().getProxy(
            FileManager.class);

        String path = command.getParam("path").getText();
        // The lock is taken before the file is read, so the returned entry already shows the lock
        // owner in its lock attribute.
        fileManager.flock(path);
        DSFile file = fileManager.getFileFor(path);
        String parentPath = file.getAbsoluteFilePath().getParentAbsolutePath();

        result.addParam(new Param("parent").attr("path", parentPath));
        result.addParam(FileCommandUtil.toEntryParam(file));
        return result;
    }
}
