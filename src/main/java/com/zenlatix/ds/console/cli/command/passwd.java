/*
 * Implements a console command that changes a user's password through the UserManager proxy that
 * init fetches. execute picks the target user, checks the old password with validatePassword, asks
 * twice for the new password and compares the two entries, then calls updateUserPassword. A failed
 * check prints a Res message and returns null with nothing changed; success also returns null.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.util.List;

public class passwd extends AbstractCliConsoleCommand {

    private UserManager um;

    public void init() throws Exception {
        um = getContext().getProxy(UserManager.class);
    }

    @Override
    public String getShortDesc() {
        return Res.getString(Res.PASSWD_MAN_SHORTDESC);
    }

    @Override
    public String getFormat() {
        return Res.getString(Res.PASSWD_MAN_FORMAT);
    }

    @Override
    public String getExample() {
        return Res.getString(Res.PASSWD_MAN_EXAMPLE);
    }

    @Override
    public String getRelation() {
        return Res.getString(Res.PASSWD_MAN_RELATION);
    }

    @Override
    public String getAttention() {
        return Res.getString(Res.PASSWD_MAN_ATTENTION);
    }

    @Override
    public String getDescription() {
        return Res.getString(Res.PASSWD_MAN_DESCRIPTION);
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // OPTIONAL lets the user id be left out, and execute then falls back to the current user.
        list.add(new CommandArgument("user_id", CommandArgument.OPTIONAL, Res
                .getString(Res.PASSWD_MAN_ARGUMENT_1)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public Object execute(CommandParam param) throws Exception {

        List argList = param.getArguments();
        // When no user id is given, the argument's string value is null.
        String userId = ((CommandArgument) argList.get(0)).getStringArgument();
        if (userId == null) {
            // Falls back to the name of the user returned by um.getUser().
            userId = um.getUser().getName();
        }

        char[] oldPassword = getConsole().prompt(
                Res.getString(Res.PASSWD_PROMPT_OLD), false, true)
                .toCharArray();
        // Returns right after the first wrong answer, before the new password is asked for, so
        // nothing is updated.
        if (!um.validatePassword(userId, oldPassword)) {
            getConsole().println(Res.getString(Res.PASSWD_ERR_OLD_INVALID));
            return null;
        }

        char[] newPassword1 = getConsole().prompt(
                Res.getString(Res.PASSWD_PROMPT_NEW), false, true).toCharArray();
        char[] newPassword2 = getConsole().prompt(
                Res.getString(Res.PASSWD_PROMPT_CONFIRM), false, true)
                .toCharArray();
        // The two char arrays are compared as Strings. Any difference, even of length, stops here
        // with an error message and no update.
        if (!String.valueOf(newPassword1).equals(String.valueOf(newPassword2))) {
            getConsole().println(Res.getString(Res.PASSWD_ERR_NEW_INVALID));
            return null;
        }

        // Runs only after both checks pass. It receives the first entry, which equals the second
        // at this point.
        um.updateUserPassword(userId, newPassword1);

        return null;
    }
}
