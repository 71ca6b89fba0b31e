/*
 * Lists all user groups known to the `UserManager` proxy in sorted order, with a header giving
 * their count. Any user may run it, since it does not override the admin check.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.console.TableDataMetaData;

import java.util.Arrays;

/**
 * システムのユーザグループを表示するコマンド。
 * 
 */
public class groups extends AbstractConsoleCommand {
	/** ユーザーマネージャ */
	private UserManager userManager;

	public void init() throws Exception {
		this.userManager = getContext().getProxy(UserManager.class);
	}

	public String getAttention() {
		return Res.getString(Res.GROUPS_MAN_ATTENTION);
	}
	public String getDescription() {
		return Res.getString(Res.GROUPS_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
	}
	public String getExample() {
		return Res.getString(Res.GROUPS_MAN_EXAMPLE);
	}
	public String getFormat() {
		return Res.getString(Res.GROUPS_MAN_FORMAT);
	}
	public String getRelation() {
		return Res.getString(Res.GROUPS_MAN_RELATION);
	}
	public String getShortDesc() {
		return Res.getString(Res.GROUPS_MAN_SHORTDESC);
	}

	public Object execute(CommandParam param) throws Exception {
        TableData table = new TableData();
        // Sorts the returned array in place by natural String order, which is case-sensitive, so
        // "Zeta" comes before "alpha".
        String[] groups = userManager.selectGroups();
        Arrays.sort(groups);
        TableDataMetaData meta = table.getTableDataMetaData();
      
        int num = groups.length;
        String header = null;
        // Zero and one use dedicated header texts. Larger counts put the number first, for example
        // "4 " followed by the plural text.
        switch(num) {
        case 0:
            header = Res.getString(Res.GROUPS_RESPONSE_NONE);
            break;
        case 1:
            header = Res.getString(Res.GROUPS_RESPONSE_ONE);
            break;
        default:
            header = num + " " + Res.getString(Res.GROUPS_RESPONSE_PLURAL);
            break;
        }
        meta.setHeader(header);
        // The sorted name array itself becomes the table data.
        table.setData(groups);
        return table;
	}
}
