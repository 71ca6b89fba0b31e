/*
 * Lists the database types the manager reports as available, as one type param per entry. Each
 * param carries the raw type name and a display string from TypeUtil. Params keep the order the
 * manager returns them in. An empty list gives a result with no params.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.client.common.db.TypeUtil;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetAvailableTypesCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext ctx, Command c) throws Exception {
        DataSpiderShell shell = ctx.getDataSpiderShell();
        DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
        Result result = new Result();
        // Entries are not filtered, so a duplicate type name would appear twice.
        for (String type : dbm.getAvailableTypes()) {
            result.param(new Param("type")
                    .attr("name", type)
                    .attr("displayString", TypeUtil.getDisplayString(type)));
        }
        return result;
    }
}
