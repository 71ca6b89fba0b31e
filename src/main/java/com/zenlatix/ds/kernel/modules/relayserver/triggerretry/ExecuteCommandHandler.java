/*
 * Starts a retry of one record. The id param's text is passed to TriggerRetryManager.retryTask,
 * and the execution id it returns is sent back as the executionId param of the Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

class ExecuteCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        Result result = new Result();
        Param t_idParam = command.getParam("id");
        String t_id = t_idParam.getText();
        // The returned id is added unchanged as the only result param.
        String t_executionId = triggerRetryMgr.retryTask(t_id);
        Param t_executionIdParam = new Param("executionId", t_executionId);
        result.addParam(t_executionIdParam);
        return result;
    }
}
