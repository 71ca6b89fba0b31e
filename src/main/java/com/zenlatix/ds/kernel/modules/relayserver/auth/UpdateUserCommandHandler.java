/*
 * Updates one user from the "user" parameter. It writes primary group and umask only when they
 * differ, and description and password only when they are non-empty. It answers with the stored
 * user.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateUserCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
        Param userParam = command.getParam("user");
        String name = userParam.getAttribute("name");

        UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
        DSUser user = userManager.getUserFor(name);

        String primaryGroup = userParam.getAttribute("primaryGroup");

        // The stored primary group is the receiver here, so a missing primaryGroup attribute
        // counts as a difference.
        if (!user.getPrimaryGroup().equals(primaryGroup)) {
            userManager.updateUserPrimaryGroup(name, primaryGroup);
        }

        // umask must be a decimal integer. Any other value throws NumberFormatException, after any
        // primary-group change has already been applied.
        int umask = Integer.parseInt(userParam.getAttribute("umask"));

        if (user.getUmask() != umask) {
            userManager.updateUserUmask(name, umask);
        }

        String desc = userParam.getAttribute("desc");

        // An empty desc leaves the current description in place, so this path cannot clear a
        // description.
        if (desc != null && !desc.isEmpty()) {
            userManager.updateUserDescription(name, desc);
        }

        String password = userParam.getAttribute("password");

        // An empty or missing password means the password stays unchanged.
        if (password != null && !password.isEmpty()) {
            userManager.updateUserPassword(name, password.toCharArray());
        }

        Result result = new Result();
        result.addParam(AuthUtil.toUserParam(userManager.getUserFor(name)));
        return result;
    }
}
