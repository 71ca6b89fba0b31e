/*
 * Deletes one trigger task whose id arrives as the text of the "taskId" param. An unknown id is
 * reported as a TriggerCommandException; otherwise the handler returns an empty result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * タスクを削除のCommandHandlerクラスです。
 * <table border="1" cellspacing="0">
 * <tr><td>param</td><td>value</td><td>explanation</td></tr>
 * <tr><td>taskId</td><td>タスクID</td><td>削除するタスクのID</td></tr>
 * </table>
 * 
 */
public class RemoveTaskCommandHandler implements CommandHandler {

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Result result = new Result();

        // The id is read as the param's text, unlike the rename, suspend and XML log handlers,
        // which read it from an attribute.
        String taskId = command.getParam("taskId").getText();
        
        TriggerManager triggerManager = context
                .getDataSpiderShell().getProxy(TriggerManager.class);
        
        Task task = triggerManager.getTask(taskId);
        // An unknown id fails before removeTask is reached, and the message names the id.
        if(task == null) {
            throw new TriggerCommandException(
                    "Task not found. taskId=" + taskId);
        }
        triggerManager.removeTask(task);

        return result;
    }
}
