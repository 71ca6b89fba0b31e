/*
 * Handles the task update command. It rebuilds a Task from the command through
 * TriggerCommandUtil.toTask and sets its enabled flag from the TriggerOperation param. It then
 * applies the property params as configuration and saves the task through the TriggerManager
 * proxy, returning an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Properties;

public class UpdateTaskCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Result result = new Result();
        TriggerManager triggerManager = context.getDataSpiderShell().getProxy(TriggerManager.class);
        // parseBoolean yields false for null or for any text other than "true" ignoring case, so a
        // missing enabled attribute disables the task.
        boolean enabled = Boolean.parseBoolean(command.getParam("TriggerOperation").getAttribute("enabled"));
        Properties props = PropertiesUtil.toProperties(command.getParams("property"));
        Task task = TriggerCommandUtil.toTask(command, triggerManager);
        task.setEnabled(enabled);
        // Configuration is applied before updateTask so that the saved task already carries the
        // new properties.
        triggerManager.configureTask(task, props);
        triggerManager.updateTask(task);
        return result;
    }
}
