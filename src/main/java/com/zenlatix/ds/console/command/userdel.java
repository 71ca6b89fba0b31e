/*
 * Console command, flagged as an admin command, that deletes one user by ID through the
 * UserManager proxy fetched in init. getArguments declares the single user_id argument, and
 * execute reads it at index 0 and passes it straight to deleteUser. Any exception from deleteUser
 * propagates to the caller, and otherwise the command returns null. The description text embeds
 * the product abbreviation.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.util.List;

public class userdel extends AbstractConsoleCommand {

    /**
     * Set by init; execute dereferences it, so init must run first.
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
        return Res.getString(Res.USERDEL_MAN_DESCRIPTION, new String[] {
            LocalSystem.getProductionAbbreviation()
        });
    }

    public String getAttention() {
        return Res.getString(Res.USERDEL_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.USERDEL_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.USERDEL_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.USERDEL_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.USERDEL_MAN_SHORTDESC);
    }

    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    public List<CommandArgument> getArguments() {
        List list = super.getArguments();
        list.add(new CommandArgument("user_id", CommandArgument.REQUIRED, Res.getString(Res.USERDEL_MAN_ARGUMENT_1)));
        return list;
    }

    public Object execute(CommandParam param)
        throws Exception {
        List<CommandArgument> args = param.getArguments();
        // Index 0 is the user_id declared in getArguments. No existence check is made here, unlike
        // usergroup, which matches IDs against selectUsers.
        CommandArgument arg0 = args.get(0);
        String userID = arg0.getStringArgument();
        this.um.deleteUser(userID);
        return null;
    }
}
