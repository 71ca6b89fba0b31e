/*
 * Answers whether a path exists in the file store a subclass supplies, replying with one exists
 * param that echoes the requested path text and carries the answer as the string true or false.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public abstract class AbstractExistsCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        FileOperation fo = getFileOperation(context);
        String path = command.getParam("path").getText();
        boolean result = fo.exists(path);

        Result res = new Result();
        // The path echoed is the raw parameter text, not a resolved absolute path.
        res.addParam(new Param("exists").attr("path", path).attr("result", String.valueOf(result)));
        return res;
    }

    abstract FileOperation getFileOperation(CommandContext context) throws Exception;

}
