/*
 * Console command, flagged as an admin command, that changes a user's primary group. getArguments
 * declares user_id then main_group, and execute reads them back at indexes 0 and 1. It passes both
 * to updateUserPrimaryGroup on the UserManager proxy obtained in init. Neither ID is checked here:
 * whatever updateUserPrimaryGroup throws reaches the caller, and on success the command returns
 * null.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.util.List;

public class usermod extends AbstractConsoleCommand {

    /**
     * Assigned only in init; execute dereferences it.
     */
    private UserManager um;

    public void init()
        throws Exception {
        this.um = getContext().getProxy(UserManager.class);
    }

    public boolean isAdminCommand() {
        return true;
    }

    public String getDescription() {
        return Res.getString(Res.USERMOD_MAN_DESCRIPTION);
    }

    public String getAttention() {
        return Res.getString(Res.USERMOD_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.USERMOD_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.USERMOD_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.USERMOD_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.USERMOD_MAN_SHORTDESC);
    }

    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    public List<CommandArgument> getArguments() {
        List list = super.getArguments();
        list.add(new CommandArgument("user_id", CommandArgument.REQUIRED, Res.getString(Res.USERMOD_MAN_ARGUMENT_1)));
        list.add(new CommandArgument("main_group", CommandArgument.REQUIRED, Res.getString(Res.USERMOD_MAN_ARGUMENT_2)));
        return list;
    }

    public Object execute(CommandParam param)
        throws Exception {
        List args = param.getArguments();
        CommandArgument arg0 = (CommandArgument)args.get(0);
        String userID = arg0.getStringArgument();
        // Index 1 is the main_group argument, so reordering the list in getArguments would swap
        // user and group here.
        CommandArgument arg1 = (CommandArgument)args.get(1);
        String groupID = arg1.getStringArgument();
        // Unlike usergroup -d, which refuses to drop a user's primary group, this replaces the
        // primary group directly.
        this.um.updateUserPrimaryGroup(userID, groupID);
        return null;
    }
}
