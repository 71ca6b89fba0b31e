/*
 * Duplicates an existing trigger task. It looks up the source by the taskId of the src parameter
 * and copies it through Task.copyTask. The copy's trigger is renamed to the newName text,
 * registered, and returned as a task parameter.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class CopyTaskCommandHandler implements CommandHandler {

   /**
    * @see CommandHandler#handleCommand(CommandContext,
    *      Command)
    */
   public Result handleCommand(CommandContext ctx, Command command) throws Exception {
      Result result = new Result();
      Param taskParam = command.getParam("src");
      String taskId = taskParam.getAttribute("taskId");
      String newName = command.getParam("newName").getText();

      TriggerManager triggerManager = ctx.getDataSpiderShell().getProxy(TriggerManager.class);

      Task task = triggerManager.getTask(taskId);
      // An unknown taskId ends the command with TriggerCommandException rather than an empty
      // result.
      if (task == null) {
         // コピー元が無い場合、エラーである。
         throw new TriggerCommandException("Task not found. taskId=" + taskId);
      }

      // コピーを作成する
      task = task.copyTask(triggerManager);
      // The name is set before addTask, so the copy is registered under its new name.
      task.getTrigger().setTriggerName(newName);
      triggerManager.addTask(task);

      result.addParam(TriggerCommandUtil.toTaskParam(task, triggerManager));

      return result;
   }
}
