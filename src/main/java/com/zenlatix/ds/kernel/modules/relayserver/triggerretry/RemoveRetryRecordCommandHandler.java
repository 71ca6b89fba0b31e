/*
 * Deletes the retry records named by the id params in a single removeRetryRecord call, passing all
 * ids as one String array. The Result never carries params.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.util.ArrayList;
import java.util.List;

class RemoveRetryRecordCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        Result result = new Result(); // no parameter

        Param[] idParam = command.getParams("id");

        // With no ids nothing is removed, unlike ChangeUnreadCommandHandler, where no ids means
        // all records.
        if (idParam.length > 0) {

            List<String> t_idList = new ArrayList<String>();
            for (Param t_idParam : idParam) {
                String t_id = t_idParam.getText();
                t_idList.add(t_id);
            }
            triggerRetryMgr.removeRetryRecord(t_idList.toArray(new String[t_idList.size()]));
        }
        return result;
    }
}
