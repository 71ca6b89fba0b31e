/*
 * Moves an entry from src to dst through the FileManager proxy. It answers with dst's parent
 * directory as "current" and with the entry as it is at its new location.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class MoveCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Result result = new Result();
        FileManager fileManager = context.getDataSpiderShell().getProxy(
            FileManager.class);

        String src = command.getParam("src").getText();
        String dst = command.getParam("dst").getText();
        FileCommandUtil.move(fileManager, src, dst);
        // The entry is read after the move, so its attributes describe the file at dst.
        DSFile file = fileManager.getFileFor(dst);
        String parentPath = file.getAbsoluteFilePath().getParentAbsolutePath();

        result.addParam(new Param("current").attr("path", parentPath));
        result.addParam(FileCommandUtil.toEntryParam(file));
        return result;
    }
}
