/*
 * Renames or moves an entry in a subclass-supplied file store from the src parameter to dst, then
 * replies with dst's parent as a current param and dst's entry. When dst already resolves to an
 * entry, only a rename that changes letter case is carried out; any other existing target is
 * refused with FileAlreadyExistedException.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.FileNotFoundException;

public abstract class AbstractRenameCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        Result result = new Result();

        FileOperation fo = getFileOperation(context);
        String src = command.getParam("src").getText();
        String dst = command.getParam("dst").getText();
        rename(fo,src,dst);

        DSFile dsf = fo.getFileFor(dst);
        String pathOfDir = dsf.getAbsoluteFilePath().getParentAbsolutePath();
        result.addParam(new Param("current").attr("path", pathOfDir));
        result.addParam(FileCommandUtil.toEntryParam(dsf));

        return result;
    }

    private void rename(FileOperation fo, String src, String dst) throws Exception {
        DSFile file = null;
        try {
            // A FileNotFoundException from this lookup is what marks dst as free; any other
            // exception passes up to the caller.
            file = fo.getFileFor(dst);
        } catch (FileNotFoundException fnfe) {
            // because "target" not found, only execute "move"
            fo.mv(src, dst);
            return;
        }


        // a rename that only changes letter case goes through a temporary name
        if (file.getAbsolutePath().equalsIgnoreCase(dst) && src.equalsIgnoreCase(dst)) {
            String temporaryPath =
                new FilePath(dst).getParentAbsolutePath() + FilePath.SEPARATOR + GID.nextID();
            fo.mv(src, temporaryPath);
            fo.mv(temporaryPath, dst);
        } else {
            throw new FileAlreadyExistedException(dst);
        }
    }

    abstract FileOperation getFileOperation(CommandContext context) throws Exception;

}
