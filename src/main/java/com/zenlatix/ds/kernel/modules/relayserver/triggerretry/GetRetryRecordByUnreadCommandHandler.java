/*
 * Lists retry records, optionally filtered by unread state. Without an unread param, every record
 * is returned. Otherwise the number is converted with Unread.toUnread and only matching records
 * are fetched. Each record becomes a record param through TriggerRetryCommandUtil.addParam, which
 * logs and leaves out any record whose task cannot be read.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.triggerretry.RetryRecord;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.Unread;

class GetRetryRecordByUnreadCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        TriggerManager triggerMgr = context.getDataSpiderShell().getProxy(TriggerManager.class);
        Result result = new Result();
        
        Param unreadParam = command.getParam("unread");
        RetryRecord[] records = null;

        // A missing unread param means no filter, not an error.
        if (unreadParam == null) {
            records = triggerRetryMgr.getAllRetryRecord();
        } else {
            // Non-numeric text makes parseInt throw before any record is fetched.
            int t_value = Integer.parseInt(unreadParam.getText());
            records = triggerRetryMgr.getRetryRecords(Unread.toUnread(t_value));
        }
        // Records are added in the order the manager returns them.
        for (RetryRecord t_record : records) {
            TriggerRetryCommandUtil.addParam(triggerMgr, triggerRetryMgr, t_record, result);
        }
        return result;
    }
}
