/*
 * Copies src to dst through the shell's FileManager proxy with a fixed CopyOption, then replies
 * with dst's parent directory as a current param and the entry now at dst.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class CopyCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        Result result = new Result();

        FileManager fm = context.getDataSpiderShell().getProxy(FileManager.class);
        String src = command.getParam("src").getText();
        String dst = command.getParam("dst").getText();
        // The compare mode is fixed at 9 for every copy; the command carries no parameter that
        // changes it.
        int cmpmode = 9;
        CopyOption copyOption = new CopyOption(cmpmode);
        fm.cp(src, dst, copyOption);

        // Dst is read back after the copy, so the reply describes the copy, not the source.
        DSFile dsf = fm.getFileFor(dst);
        String pathOfDir = dsf.getAbsoluteFilePath().getParentAbsolutePath();
        result.addParam(new Param("current").attr("path", pathOfDir));
        result.addParam(FileCommandUtil.toEntryParam(dsf));

        return result;
    }

}
