/*
 * Registers the trigger module's request handlers with the relay server when the servlet is
 * initialized. Each command name in an incoming request is paired with a CommandHandler through
 * RequestHandler.register, keyed by this servlet's class. The resource name "trigger" is paired
 * with an image resource handler through ResourceRequestHandler.register. Both registrations run
 * from init, command handlers first.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceRequestHandler;

import javax.servlet.ServletException;

public class TriggerManagerServlet extends RelayServerServlet {
    
    @Override
    public void init() throws ServletException {
        registerRequestHandler();
        registerReourceRequestHandler();
    }
    
    private void registerRequestHandler() {
        // Each handler object is built once per init call and handed to the registry, so state
        // kept in a handler's fields would outlive the command that set it. The two wizard
        // handlers come from TriggerConfiguratorHandlerFactory rather than a constructor.
        // executeTask gets its handler wrapped around a factory from ExecuteTaskHandlerFactory.
        RequestHandler.register(
            TriggerManagerServlet.class,
            new KeyValue<CommandHandler>("addTask", new AddTaskCommandHandler()),
            new KeyValue<CommandHandler>("removeTask", new RemoveTaskCommandHandler()),
            new KeyValue<CommandHandler>("updateTask", new UpdateTaskCommandHandler()),
            new KeyValue<CommandHandler>("renameTask", new RenameTaskCommandHandler()),
            new KeyValue<CommandHandler>("enableTask", new EnableTaskCommandHandler()),
            new KeyValue<CommandHandler>("suspendTask", new SuspendTaskCommandHandler()),
            new KeyValue<CommandHandler>("setXmlLog", new SetXmlLogCommandHandler()),
            new KeyValue<CommandHandler>("copyTask", new CopyTaskCommandHandler()),
            new KeyValue<CommandHandler>("getTasks", new GetTasksCommandHandler()),
            new KeyValue<CommandHandler>("getProperties", new GetPropertiesCommandHandler()),
            new KeyValue<CommandHandler>("connectTest", new ConnectTestCommandHandler()),
            new KeyValue<CommandHandler>("getVariables", new GetVariablesCommandHandler()),
            new KeyValue<CommandHandler>("getTriggerInfos", new GetTriggerInfosCommandHandler()),
            new KeyValue<CommandHandler>("createWizard", TriggerConfiguratorHandlerFactory.createWizardHandler()),
            new KeyValue<CommandHandler>("updateWizard", TriggerConfiguratorHandlerFactory.updateWizardHandler()),
            new KeyValue<CommandHandler>("getNextExecutionInfo", new GetNextExecutionInfoCommandHandler()),
            new KeyValue<CommandHandler>("executeTask",   
                    new ExecuteTaskCommandHandler(ExecuteTaskHandlerFactory.createExecuteTaskHandlerFactory()))
            );
    }
    
    /**
     * Resource handlers use a separate registry from command handlers, so a resource name cannot
     * clash with a command name of the same spelling.
     */
    private void registerReourceRequestHandler() {
        ResourceRequestHandler.register(
            TriggerManagerServlet.class,
            new KeyValue<ResourceCommandHandler>("trigger", new ImageResourceCommandHandler())
            );
    }

}
