/*
 * Changes the logged-in user's password only if the "current" value checks out. It answers with
 * "valid" set to "true" or "false".
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class ResetPasswordCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
        Param passwordParam = command.getParam("password");
        String current = passwordParam.getAttribute("current");
        String newPassword = passwordParam.getAttribute("new");
        UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
        // The check uses the name of the user from getUser(), so this handler cannot change
        // another user's password.
        boolean valid = userManager.validatePassword(userManager.getUser().getName(), current.toCharArray());

        if (valid) {
            userManager.updatePassword(newPassword.toCharArray());
        }
        // A wrong current password is not an error. The caller gets "false" and the password is
        // unchanged.
        return new Result().param("valid", String.valueOf(valid));
    }
}
