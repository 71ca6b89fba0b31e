/*
 * Creates a directory at the command's path parameter and replies with two params: a current param
 * naming the new directory's parent and an entry param describing the directory itself. Subclasses
 * choose the file store by supplying the FileOperation.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public abstract class AbstractCreateDirectoryCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        Result result = new Result();

        FileOperation fo = getFileOperation(context);
        String dirPath = command.getParam("path").getText();
        fo.mkdir(dirPath, false);

        DSFile dsf = fo.getFileFor(dirPath);
        String pathOfDir = dsf.getAbsoluteFilePath().getParentAbsolutePath();
        result.addParam(new Param("current").attr("path", pathOfDir));
        result.addParam(FileCommandUtil.toEntryParam(dsf));

        return result;
    }

    /**
     * Called once per command before any file work; the returned FileOperation serves both the
     * mkdir and the lookup that follows it.
     */
    abstract FileOperation getFileOperation(CommandContext context) throws Exception;

}
