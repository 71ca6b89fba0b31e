/*
 * Sets the unread state of retry records. The numeric unread param is converted to an Unread
 * value. Then each listed id is changed, or, when no id params are present, every record is
 * changed. The changes are chained through one DBOperation variable and handed to executeOperation
 * once at the end.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.Unread;

class ChangeUnreadCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        Result result = new Result(); // no parameter

        Param[] t_idArr = command.getParams("id");
        Param t_unreadParam = command.getParam("unread");
        // parseInt throws NumberFormatException on non-numeric text, before any record is changed.
        int t_value = Integer.parseInt(t_unreadParam.getText());
        Unread t_unread = Unread.toUnread(t_value);
        // Starts as null; each change call receives the value returned by the previous one and
        // replaces it, so only the final returned operation is executed.
        DBOperation t_dbOperation = null;

        // An empty id list means all records, not none.
        if (t_idArr.length > 0) {
            for (Param t_idParam : t_idArr) {
                String t_id = t_idParam.getText();
                t_dbOperation = triggerRetryMgr.changeUnread(t_id, t_unread, t_dbOperation);
            }
        } else {
            t_dbOperation = triggerRetryMgr.changeAllUnread(t_unread, t_dbOperation);
        }
        triggerRetryMgr.executeOperation(t_dbOperation);
        return result;
    }
}
