/*
 * Lists every task the TriggerManager holds, turning each one into a "task" param through
 * TriggerCommandUtil.toTaskParam and returning them all in one result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * getTasksコマンドを処理するCommandHandlerクラスです。
 * 
 */
public class GetTasksCommandHandler implements CommandHandler {

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Result result = new Result();

        TriggerManager triggerManager = context
                .getDataSpiderShell().getProxy(TriggerManager.class);
        for (Task task : triggerManager.getAllTasks()) {
            // A failed conversion is logged as a warning with the task id, and that task is
            // skipped. One bad task does not fail the listing, but the client then gets fewer
            // params than there are tasks.
            try {
                result.addParam(TriggerCommandUtil.toTaskParam(task,
                        triggerManager));
            } catch (Exception e) {
                Res.log().warn(
                        "Failed to convert trigger task to param.: taskid=["
                                + task.getTaskId() + "]", e);
            }
        }
        return result;
    }
}
