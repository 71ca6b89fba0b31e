/*
 * Runs a connection test for a trigger definition without saving it. The task is built from the
 * command, configured with the property parameters and handed to TriggerManager.connectTest.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsUtil;

import java.util.Properties;

public class ConnectTestCommandHandler implements CommandHandler {

   /**
    * @see CommandHandler#handleCommand(CommandContext,
    *      Command)
    */
   public Result handleCommand(CommandContext ctx, Command command) throws Exception {
      Result result = new Result();
      TriggerManager triggerManager = ctx.getDataSpiderShell().getProxy(TriggerManager.class);

      Properties props = PropertiesUtil.toProperties(command.getParams("property"));

      Task task = TriggerCommandUtil.toTask(command, triggerManager);
      triggerManager.configureTask(task, props);
      // Only the task built from this command is tested; this handler adds nothing to the manager.
      DialogResponse res = triggerManager.connectTest(task);

      // A null response gives the client an empty Result; otherwise the response is converted into
      // a dialog parameter.
      if (res != null) {
         result.addParam(FieldConstraintsUtil.toDialogParam(res));
      }

      return result;
   }
}
