/*
 * Switches a task between enabled and disabled using the taskId and enabled attributes of the
 * enable parameter. It writes through updateTask only when the requested state differs from the
 * current one.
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
 * タスクの有効化/無効化を行うCommandHandler。
 * タスクを無効にすることで、タスクの定期実行は停止される。
 */
public class EnableTaskCommandHandler implements CommandHandler {

   /**
    * @see CommandHandler#handleCommand(CommandContext,
    *      Command)
    */
   public Result handleCommand(CommandContext ctx, Command command) throws Exception {
      Result result = new Result();
      Param enableParam = command.getParam("enable");
      String taskId = enableParam.getAttribute("taskId");
      boolean enabled = Boolean.parseBoolean(enableParam.getAttribute("enabled"));

      TriggerManager triggerManager = ctx.getDataSpiderShell().getProxy(TriggerManager.class);

      Task task = triggerManager.getTask(taskId);
      // Enabling counts as a change when the task is disabled, or when it is enabled but
      // suspended. For example, an enabled task with STATUS_SUSPENDED still goes through
      // setEnabled(true) and updateTask.
      if (enabled) {
         // enabledに変更する
         if (task.isEnabled() && task.getTaskStatus() != Task.STATUS_SUSPENDED) {
            // this is enabled task, return normal result;
            return result;
         }
      } else {
         // disabledに変更する
         if (!task.isEnabled()) {
            // this is disabled task, return normal result;
            return result;
         }
      }
      // Reached only when the state must change, so repeating a request causes no extra update.
      task.setEnabled(enabled);
      triggerManager.updateTask(task);
      return result;
   }
}
