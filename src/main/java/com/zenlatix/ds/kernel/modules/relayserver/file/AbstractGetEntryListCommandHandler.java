/*
 * Lists the entries under a directory in a subclass-supplied file store, down to the depth given
 * by the optional recursion parameter. The directory is first resolved through
 * FileCommandUtil.getExistDir and echoed as a current param, then walked depth-first, so each
 * entry's param is followed by those of its descendants before its next sibling.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

abstract class AbstractGetEntryListCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command)
        throws Exception {

        Result result = new Result();

        FileOperation fo = getFileOperation(context);
        Param pathParam = command.getParam("path");
        String dirPath = FileCommandUtil.getExistDir(fo, pathParam.getText());
        result.addParam(new Param("current").attr("path", dirPath));

        int depth = 0;
        // An absent recursion parameter leaves depth at 0, so only direct children are listed;
        // non-numeric text makes parseInt throw NumberFormatException.
        Param depthParam = command.getParam("recursion");
        if (depthParam != null) {
            depth = Integer.parseInt(depthParam.getText());
        }
        getDescendantEntryList(fo, dirPath, result, depth);

        return result;
    }

    abstract FileOperation getFileOperation(CommandContext context) throws Exception;

    private void getDescendantEntryList(FileOperation fo,
        String absolutePath, Result result, int recursion)
        throws Exception {
        doGetDescendantEntryList(fo, absolutePath, result, 0, recursion);
    }

    // A recursion of 0 lists only the direct children of the directory.
    private void doGetDescendantEntryList(FileOperation fo,
        String absolutePath, Result result, int depth, int recursion)
        throws Exception {
        // With recursion 1, the top call (depth 0) and each child's call (depth 1) pass this
        // check, so children and grandchildren are listed, and the grandchild calls (depth 2)
        // return. A negative recursion returns at once, leaving only the current param.
        if (depth++ > recursion) {
            return;
        }

        for (DSFile dsf : fo.listFiles(absolutePath)) {
            // The . and .. pseudo-entries are skipped so the walk never re-enters the directory
            // itself or its parent.
            if (".".equals(dsf.getName()) || "..".equals(dsf.getName()))  {
                continue;
            }
            result.addParam(FileCommandUtil.toEntryParam(dsf));
            doGetDescendantEntryList(fo,
                dsf.getAbsolutePath(), result, depth, recursion);
        }
    }
}
