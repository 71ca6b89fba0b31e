/*
 * Renames a trigger task and returns the updated task to the client as a "task" param. The trigger
 * gets its new name on a deep copy, and that copy is set on a copy of the task, which is then
 * stored through the TriggerManager. The id and the new name come from attributes of the "rename"
 * param. An unknown id is reported as a TriggerCommandException.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.fw.util.CopyUtil;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * タスクをリネームのCommandHandlerクラスです。
 * <table border="1" cellspacing="0">
 * <tr><td>param</td><td>attribute</td><td>value</td><td>explanation</td></tr>
 * <tr><td>rename</td><td>taskId</td><td>タスクID</td><td>リネームするタスクのID</td></tr>
 * <tr><td>rename</td><td>newName</td><td>タスク名</td><td>新しいタスク名</td></tr>
 * </table>
 * 
 */
public class RenameTaskCommandHandler implements CommandHandler {

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Result result = new Result();

        // 必要なコマンドからパラメータを取得
        Param renameTaskParam = command.getParam("rename");
        String taskId = renameTaskParam.getAttribute("taskId");
        String newName = renameTaskParam.getAttribute("newName");
        
        // タスクをリネーム
        TriggerManager triggerManager = context
                .getDataSpiderShell().getProxy(TriggerManager.class);
        Task task = triggerManager.getTask(taskId);
        
        if(task == null) {
            throw new TriggerCommandException(
                    "Task not found. taskId=" + taskId);
        }
        
        // The trigger is taken from the task as fetched, before the task variable is rebound to a
        // copy on the next line, so the rename is applied to this copy and not to the fetched
        // trigger.
        final Trigger trigger = (Trigger) CopyUtil.deepCopy(task
                .getTrigger());
        // The copy is made under the existing taskId; it is the object that updateTask stores and
        // that the client receives.
        task = task.copyTask(triggerManager, taskId);
        trigger.setTriggerName(newName);
        // This replaces the trigger on the copied task, so the stored trigger is the original one
        // with only its name changed.
        task.setTrigger(trigger);

        triggerManager.updateTask(task);

        // 変更を反映したタスクをクライアントに返す
        result.addParam(TriggerCommandUtil.toTaskParam(task, triggerManager));
        return result;
    }

}
