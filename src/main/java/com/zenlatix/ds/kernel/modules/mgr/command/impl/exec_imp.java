/*
 * Import command: passes the ImportInfo carried as the request attachment to the import manager
 * proxy taken from the module context, and returns the info the import gives back.
 */
package com.zenlatix.ds.kernel.modules.mgr.command.impl;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.modules.mgr.command.Command;

public class exec_imp implements Command {

    private ImportManager im;

    public void setModuleContext(ModuleContext context) throws Exception {
        this.im = context.getModuleProxy(ImportManager.class);
    }

    public Object execute(CommandParam request) throws Exception {
        // The attachment must be an ImportInfo; any other type fails here with ClassCastException.
        ImportInfo info = (ImportInfo) request.getAttachment();

        ImportInfo response = im.executeImport(info);

        return response;
    }

}
