/*
 * Export command: passes the ExportInfo carried as the request attachment to the export manager
 * proxy taken from the module context, and returns the info the export gives back.
 */
package com.zenlatix.ds.kernel.modules.mgr.command.impl;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.kernel.modules.mgr.command.Command;

public class exec_exp implements Command {

    private ExportManager em;

    public void setModuleContext(ModuleContext context) throws Exception {
        this.em = context.getModuleProxy(ExportManager.class);
    }

    public Object execute(CommandParam request) throws Exception {
        // The attachment must be an ExportInfo; any other type fails here with ClassCastException.
        ExportInfo info = (ExportInfo) request.getAttachment();

        ExportInfo response = em.executeExport(info);

        return response;
    }

}
