/*
 * Entry listing against the file view of the FileManager proxy, with all request handling
 * inherited from the abstract parent.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;

public class GetEntryListCommandHandler extends AbstractGetEntryListCommandHandler {

    @Override
    FileOperation getFileOperation(CommandContext context) throws Exception {
        return FileCommandUtil.getFileOperation(context);
    }
}
