/*
 * Entry lookup against the server-local file operation of the FileManager proxy, reusing the same
 * inherited request handling.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;

public class GetLocalEntryCommandHandler extends AbstractGetEntryCommandHandler {

    @Override
    FileOperation getFileOperation(CommandContext context) throws Exception {
        return FileCommandUtil.getLocalFileOperation(context);
    }
}
