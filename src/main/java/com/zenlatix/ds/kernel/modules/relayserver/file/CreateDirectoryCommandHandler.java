/*
 * Create-directory handler for the general store returned by FileCommandUtil.getFileOperation; all
 * command handling comes from the abstract parent.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;

public class CreateDirectoryCommandHandler extends AbstractCreateDirectoryCommandHandler {

    @Override
    FileOperation getFileOperation(CommandContext context)
        throws Exception {
        return FileCommandUtil.getFileOperation(context);
    }
}
