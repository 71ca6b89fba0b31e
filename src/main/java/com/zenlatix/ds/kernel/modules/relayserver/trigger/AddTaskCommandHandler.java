/*
 * Creates a new trigger task from a command. TriggerCommandUtil builds the Task, whose enabled
 * flag comes from the TriggerOperation parameter and whose creator is the current user's name. The
 * property parameters are then applied and the task is registered. The returned Result is empty,
 * and errors surface as exceptions.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Properties;

public class AddTaskCommandHandler implements CommandHandler {

   /**
    * @see CommandHandler#handleCommand(CommandContext,
    *      Command)
    */
   public Result handleCommand(CommandContext ctx, Command command) throws Exception {
      Result result = new Result();
      DataSpiderShell shell = ctx.getDataSpiderShell();
      UserManager userManager = shell.getProxy(UserManager.class);
      TriggerManager triggerManager = ctx.getDataSpiderShell().getProxy(TriggerManager.class);
      // Anything other than "true" (case ignored) leaves the new task disabled.
      boolean enabled = Boolean.parseBoolean(command.getParam("TriggerOperation").getAttribute("enabled"));

      Properties props = PropertiesUtil.toProperties(command.getParams("property"));

      Task addingTask = TriggerCommandUtil.toTask(command, triggerManager);
      addingTask.setEnabled(enabled);
      addingTask.setCreator(userManager.getUser().getName());

      // Properties are applied before addTask, so the task is already configured when it is
      // registered.
      triggerManager.configureTask(addingTask, props);
      triggerManager.addTask(addingTask);

      return result;
   }
}
