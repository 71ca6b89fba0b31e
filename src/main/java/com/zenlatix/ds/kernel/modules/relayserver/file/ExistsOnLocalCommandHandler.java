/*
 * Existence check against the local store from FileCommandUtil.getLocalFileOperation, with the
 * parent class building the exists reply.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;

public class ExistsOnLocalCommandHandler extends AbstractExistsCommandHandler {

    @Override
    FileOperation getFileOperation(CommandContext context)
        throws Exception {
        return FileCommandUtil.getLocalFileOperation(context);
    }

}
