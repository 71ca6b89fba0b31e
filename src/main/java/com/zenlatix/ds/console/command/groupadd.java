/*
 * Adds each group named on the command line through the `UserManager` proxy, one call per name. It
 * then reports the summed result count as the header of an otherwise empty table. It is marked as
 * an admin command, and `init` must fill `um` before `execute` runs.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.List;

/**
 * ユーザーグループを追加するコマンド。
 *
 */
public class groupadd extends AbstractConsoleCommand {
    /** ユーザマネージャ */
    private UserManager um;

    /**
     * Caches the `UserManager` proxy that `execute` uses for every `addGroup` call.
     */
    public void init() throws Exception {
        this.um = getContext().getProxy(UserManager.class);
    }

    public boolean isAdminCommand() {
        return true;
    }

    public String getDescription() {
        return Res.getString(Res.GROUPADD_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
    }
    public String getAttention() {
        return Res.getString(Res.GROUPADD_MAN_ATTENTION);
    }
    public String getExample() {
        return Res.getString(Res.GROUPADD_MAN_EXAMPLE);
    }
    public String getFormat() {
        return Res.getString(Res.GROUPADD_MAN_FORMAT);
    }
    public String getRelation() {
        return Res.getString(Res.GROUPADD_MAN_RELATION);
    }
    public String getShortDesc() {
        return Res.getString(Res.GROUPADD_MAN_SHORTDESC);
    }

    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    /**
     * The single VARARGS argument collects every group name given, so `execute` reads all names
     * from argument index 0.
     */
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(new CommandArgument("group", CommandArgument.VARARGS, Res.getString(Res.GROUPADD_MAN_ARGUMENT_1)));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        List argList = param.getArguments();
        List<String> groupList = ((CommandArgument) argList.get(0)).getVararguments();

        // `count` sums the int returned by each `addGroup` call. The header therefore reflects
        // what the manager reports, not how many names were typed.
        int count = 0;
        for (String group : groupList) {
            // Each group is created with the fixed second argument "undefined"; no option lets the
            // caller choose another value.
            count += um.addGroup(group, "undefined");
        }

        TableData tableData = new TableData();
        Header header = null;
        // Picks the header wording from the total. Zero and one use their own texts; any other
        // value is prefixed with the number, so a total of 3 gives "3 " followed by the plural
        // text.
        switch (count) {
        case 0:
            header = new Header(Res.getString(Res.GROUPADD_RESPONSE_NONE));
            break;
        case 1:
            header = new Header(Res.getString(Res.GROUPADD_RESPONSE_ONE));
            break;
        default:
            header = new Header(String.valueOf(count) + " " + Res.getString(Res.GROUPADD_RESPONSE_PLURAL));
            break;
        }
        // The table carries only this header and no data rows.
        tableData.getTableDataMetaData().setHeader(header);
        return tableData;
    }
}
