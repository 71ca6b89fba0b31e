/*
 * Sets the mode of the entry at the path parameter through the shell's FileManager proxy, then
 * replies with the entry as read back afterwards.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class ChangeModeCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        Result result = new Result();

        FileManager fm = context.getDataSpiderShell().getProxy(FileManager.class);
        String fileName = command.getParam("path").getText();
        // Integer.parseInt reads the mode text as decimal, so 755 is taken as seven hundred
        // fifty-five; non-numeric text throws NumberFormatException before chmod runs.
        int mode = Integer.parseInt(command.getParam("mode").getText());
        fm.chmod(fileName,mode);

        DSFile dsf = fm.getFileFor(fileName);
        result.addParam(FileCommandUtil.toEntryParam(dsf));

        return result;
    }

}
