/*
 * Answers with one "groups" Param whose value is every group name joined by AuthUtil.concat.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetGroupNamesCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
        Result result = new Result();
        UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
        String[] groups = userManager.selectGroups();
        // Example: groups ["admin", "users"] give the value "admin,users,", with the trailing
        // comma that concat always adds.
        result.addParam(new Param("groups", AuthUtil.concat(groups)));
        return result;
    }
}
