/*
 * Returns retry records as record params: every record when there is no id param, and only that
 * record when there is one. Records are formatted by TriggerRetryCommandUtil.addParam, which looks
 * up each record's task through the TriggerManager and leaves out records that fail.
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

class GetRetryRecordCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        TriggerManager triggerMgr = context.getDataSpiderShell().getProxy(TriggerManager.class);
        Result result = new Result();

        Param idParam = command.getParam("id");

        // A missing id means all records.
        if (idParam == null) {
            RetryRecord[] records = triggerRetryMgr.getAllRetryRecord();
            for (RetryRecord t_record : records) {
                TriggerRetryCommandUtil.addParam(triggerMgr, triggerRetryMgr, t_record, result);
            }
        } else {
            RetryRecord t_record = triggerRetryMgr.getRetryRecord(idParam.getText());
            // An unknown id yields an empty Result rather than an error.
            if(t_record == null){
                return result;
            }
            TriggerRetryCommandUtil.addParam(triggerMgr, triggerRetryMgr, t_record, result);
        }

        return result;
    }
}
