/*
 * Creates a user from the "user" parameter's name, password and primaryGroup. It optionally sets a
 * description and answers with the stored user as a Param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class AddUserCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
        Param param = command.getParam("user");
        String name = param.getAttribute("name");
        UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
        // A missing password attribute makes toCharArray fail, but only after the name and manager
        // lookups.
        userManager.addUser(name, param.getAttribute("password").toCharArray(), param.getAttribute("primaryGroup"));

        String desc = param.getAttribute("desc");

        // The description is a separate update made only when non-empty. A user with no desc keeps
        // whatever addUser gives.
        if (desc != null && !desc.isEmpty()) {
            userManager.updateUserDescription(name, desc);
        }

        Result result = new Result();
        // The user is read back from the manager rather than built from the request, so the reply
        // shows the stored values.
        result.addParam(AuthUtil.toUserParam(userManager.getUserFor(name)));
        return result;
    }
}
