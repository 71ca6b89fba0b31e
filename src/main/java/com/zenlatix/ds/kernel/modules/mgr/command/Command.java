/*
 * Contract for a console command: the manager supplies the module context once after creating it,
 * then calls execute for each request.
 */
package com.zenlatix.ds.kernel.modules.mgr.command;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.ModuleContext;

public interface Command {
    void setModuleContext(ModuleContext context) throws Exception;

    Object execute(CommandParam request) throws Exception;
}
