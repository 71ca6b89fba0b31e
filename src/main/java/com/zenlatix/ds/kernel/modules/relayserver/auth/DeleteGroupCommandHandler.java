/*
 * Deletes a group after first removing each member's ownership of it and then the membership
 * itself. The reply is an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class DeleteGroupCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
        Param groupParam = command.getParam("group");
        String name = groupParam.getAttribute("name");
        UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
        // Per user, ownership is cleared before the membership is removed. The group itself is
        // deleted only after the loop ends.
        for (String user : userManager.selectUsersInGroup(name)) {
            userManager.updateUserOwnerGroup(user, name, false);
            userManager.deleteUserGroup(user, name);
        }
        userManager.deleteGroup(name);

        return new Result();
    }
}
