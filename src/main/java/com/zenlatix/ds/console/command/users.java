/*
 * Console command that lists users as a TableData in one of two shapes, picked by the -a flag.
 * Without the flag, execute puts the plain ID array from selectUsers into the data under a count
 * header. With it, execute loads DSUser objects and builds one row per user, holding name, primary
 * group and a comma-joined group list under named columns. The UserManager proxy comes from init,
 * which must run before execute.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.List;

public class users extends AbstractConsoleCommand {

    private UserManager um;

    public void init()
        throws Exception {
        this.um = getContext().getProxy(UserManager.class);
    }

    public String getDescription() {
        return Res.getString(Res.USERS_MAN_DESCRIPTION, new String[] {
            LocalSystem.getProductionAbbreviation()
        });
    }

    public String getAttention() {
        return Res.getString(Res.USERS_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.USERS_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.USERS_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.USERS_MAN_RELATION);
    }

    public String getShortDesc() {
        // Like the description, the short description embeds the product abbreviation.
        return Res.getString(Res.USERS_MAN_SHORTDESC, new String[] {
            LocalSystem.getProductionAbbreviation()
        });
    }

    public List<CommandOption> getOptions() {
        List list = super.getOptions();
        list.add(new CommandOption('a', "all", 0, Res.getString(Res.USERS_MAN_OPTION_1)));

        return list;
    }

    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    public Object execute(CommandParam param)
        throws Exception {
        CommandOption _option = param.getOptionByShortName('a');
        boolean detail = _option.getBooleanValue();

        TableData result = new TableData();
        if (detail) {
            DSUser[] users = this.um.selectDSUsers();
            // Three columns per row, matching the three column names in the header below; zero
            // users yields an empty array and a "0 users." header.
            String[][] data = new String[users.length][3];
            int i = 0;
            int max = users.length;
            for (; i < max; i++) {
                data[i][0] = users[i].getName();
                data[i][1] = users[i].getPrimaryGroup();
                data[i][2] = formatGroups(users[i].getGroups());
            }
            // Header text is the count plus " users.", so 5 users gives "5 users."; one user still
            // reads "1 users.".
            result.getTableDataMetaData().setHeader(new Header(new StringBuilder(String.valueOf(users.length)).append(" users.").toString(), new String[] {
                "Name", "Primary Group", "Groups"
            }));

            result.setData(data);
        } else {
            String[] users = this.um.selectUsers();
            result.getTableDataMetaData().setHeader(new Header(new StringBuilder(String.valueOf(users.length)).append(" users.").toString()));

            result.setData(users);
        }
        return result;
    }

    /**
     * Joins with ", " only between entries: {dev, ops} gives "dev, ops", one entry is returned
     * alone, and an empty array gives an empty string.
     */
    private String formatGroups(String[] groups) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (int max = groups.length; i < max; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(groups[i]);
        }
        return sb.toString();
    }
}
