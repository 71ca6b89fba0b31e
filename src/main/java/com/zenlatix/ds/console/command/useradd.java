/*
 * Console command, flagged as an admin command, that creates a user and then adds it to extra
 * groups. getArguments declares user ID, password and main group as required positional values,
 * followed by a variable-length group list. execute reads them back at the same indexes 0 to 3, so
 * the two methods have to stay in step. The UserManager proxy comes from init, which must run
 * before execute.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.util.List;

public class useradd extends AbstractConsoleCommand {

    private UserManager um;

    public void init()
        throws Exception {
        this.um = getContext().getProxy(UserManager.class);
    }

    public boolean isAdminCommand() {
        return true;
    }

    public String getDescription() {
        // The product abbreviation is substituted into the description text.
        return Res.getString(Res.USERADD_MAN_DESCRIPTION, new String[] {
            LocalSystem.getProductionAbbreviation()
        });
    }

    public String getAttention() {
        return Res.getString(Res.USERADD_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.USERADD_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.USERADD_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.USERADD_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.USERADD_MAN_SHORTDESC);
    }

    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    public List<CommandArgument> getArguments() {
        List list = super.getArguments();
        list.add(new CommandArgument("user_id", CommandArgument.REQUIRED, Res.getString(Res.USERADD_MAN_ARGUMENT_1)));
        list.add(new CommandArgument("password", CommandArgument.REQUIRED, Res.getString(Res.USERADD_MAN_ARGUMENT_2)));
        list.add(new CommandArgument("main_group", CommandArgument.REQUIRED, Res.getString(Res.USERADD_MAN_ARGUMENT_3)));
        // VARARGS, unlike the single-value arguments, is read back as a variable-length list
        // through getVararguments.
        list.add(new CommandArgument("groups", CommandArgument.VARARGS, Res.getString(Res.USERADD_MAN_ARGUMENT_4)));
        return list;
    }

    public Object execute(CommandParam param)
        throws Exception {
        List<CommandArgument> args = param.getArguments();
        CommandArgument arg0 = args.get(0);
        String userID = arg0.getStringArgument();
        CommandArgument arg1 = args.get(1);
        String password = arg1.getStringArgument();
        CommandArgument arg2 = args.get(2);
        String main_group = arg2.getStringArgument();
        CommandArgument arg3 = args.get(3);
        List<String> groups = arg3.getVararguments();
        // The user is created before the group loop, so each addUserGroup call names a user that
        // addUser has just made; if addUser throws, no groups are added. The password goes over as
        // a char array.
        this.um.addUser(userID, password.toCharArray(), main_group);
        // An empty group list adds nothing beyond the main group. A failing addUserGroup throws
        // out of the loop, leaving the user and any groups already added in place.
        for (String groupID : groups) {
            this.um.addUserGroup(userID, groupID);
        }
        return null;
    }
}
