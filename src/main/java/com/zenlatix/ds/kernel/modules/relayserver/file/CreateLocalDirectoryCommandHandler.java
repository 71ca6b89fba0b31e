/*
 * Create-directory handler bound to the local store from FileCommandUtil.getLocalFileOperation;
 * the parent class handles the request and the reply.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;

public class CreateLocalDirectoryCommandHandler extends AbstractCreateDirectoryCommandHandler {

    @Override
    FileOperation getFileOperation(CommandContext context)
        throws Exception {
        return FileCommandUtil.getLocalFileOperation(context);
    }

}
