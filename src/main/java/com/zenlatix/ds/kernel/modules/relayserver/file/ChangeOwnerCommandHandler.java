/*
 * Changes the owner of the entry at the path parameter through the shell's FileManager proxy, then
 * replies with the entry as read back after the change, so the reply shows what the store
 * recorded.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class ChangeOwnerCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        Result result = new Result();

        FileManager fm = context.getDataSpiderShell().getProxy(FileManager.class);
        String fileName = command.getParam("path").getText();
        String owner = command.getParam("owner").getText();
        // A failure in chown propagates before the lookup, so no entry is returned.
        fm.chown(fileName,owner);

        DSFile dsf = fm.getFileFor(fileName);
        result.addParam(FileCommandUtil.toEntryParam(dsf));

        return result;
    }

}
