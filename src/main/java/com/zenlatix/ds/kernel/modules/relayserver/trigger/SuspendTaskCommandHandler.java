/*
 * Suspends the trigger task named by the taskId attribute of the "suspend" param. It does nothing
 * if the task is already suspended, and the returned result is empty in every case.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * タスクを一時停止のCommandHandlerクラスです。
 * <table border="1" cellspacing="0">
 * <tr><td>param</td><td>attribute</td><td>value</td><td>explanation</td></tr>
 * <tr><td>suspend</td><td>taskId</td><td>タスクID</td><td>一時停止するタスクのID</td></tr>
 * </table>
 */
public class SuspendTaskCommandHandler implements CommandHandler {

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Result result = new Result();

        // コマンドからパラメータを取得
        Param suspendParam = command.getParam("suspend");
        String taskId = suspendParam.getAttribute("taskId");

        // タスクの一時停止
        TriggerManager triggerManager = context
                .getDataSpiderShell().getProxy(TriggerManager.class);
        Task task = triggerManager.getTask(taskId);

        // Checking first means a repeated suspend on a suspended task returns the same empty
        // result without calling suspendTask again.
        if (task.getTaskStatus() == Task.STATUS_SUSPENDED) {
            // すでに一時停止している場合なにもしない
            return result;
        }

        // Every status other than STATUS_SUSPENDED reaches suspendTask, so how each status is
        // handled is left to the TriggerManager.
        triggerManager.suspendTask(task);

        return result;
    }

}
