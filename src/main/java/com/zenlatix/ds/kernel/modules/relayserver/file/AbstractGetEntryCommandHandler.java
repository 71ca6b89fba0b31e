/*
 * Looks up the entry at the command's path in a subclass-supplied file store and replies with that
 * single entry param, without the current parent param that the create, copy and rename handlers
 * add.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

abstract class AbstractGetEntryCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        Result result = new Result();

        FileOperation fo = getFileOperation(context);
        String fileName = command.getParam("path").getText();
        DSFile dsf = fo.getFileFor(fileName);
        result.addParam(FileCommandUtil.toEntryParam(dsf));

        return result;
    }

    /**
     * Package-private hook, so only subclasses in this package can supply the store.
     */
    abstract FileOperation getFileOperation(CommandContext context) throws Exception;
}
