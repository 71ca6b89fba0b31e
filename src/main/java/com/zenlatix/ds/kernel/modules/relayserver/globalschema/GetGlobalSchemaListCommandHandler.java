/*
 * Returns every global schema known to the schema manager, one "globalSchemaItem" Param each,
 * formatted by GetGlobalSchemaCommandHandler.toParam.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetGlobalSchemaListCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        DataSpiderShell shell = context.getDataSpiderShell();
        GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);

        Result result = new Result();
        // Params are added in the order getGlobalSchemas returns them. With no schemas, the Result
        // has no params.
        gsManager.getGlobalSchemas().stream()
                .map(GetGlobalSchemaCommandHandler::toParam)
                .forEach(param -> result.addParam(param));

        return result;
    }

}
