/*
 * Deletes the user named by the "user" parameter's name attribute and answers with an empty
 * Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class DeleteUserCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
        Param userParam = command.getParam("user");
        String name = userParam.getAttribute("name");
        UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
        // Any failure from deleteUser propagates to the caller. In that case no Result is
        // returned.
        userManager.deleteUser(name);
        return new Result();
    }
}
