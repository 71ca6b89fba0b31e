/*
 * Removes a path through the FileManager proxy and answers with the parent directory and the
 * removed path. The client can then refresh the parent directory's listing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class RemoveCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Result result = new Result();

        FileManager fileManager = context.getDataSpiderShell().getProxy(
            FileManager.class);
        String path = command.getParam("path").getText();
        fileManager.rm(path, new RemoveOption(1));
        // The parent is worked out from the path string, because the entry is already gone and can
        // no longer be looked up.
        String parent = new FilePath(path).getParentAbsolutePath();

        result.addParam(new Param("parent").attr("path", parent));
        result.addParam(new Param("removed").attr("path", path));

        return result;
    }
}
