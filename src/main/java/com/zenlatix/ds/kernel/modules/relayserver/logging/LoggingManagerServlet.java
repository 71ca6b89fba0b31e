/*
 * Binds the logging command names this servlet accepts to their handlers when the servlet starts,
 * registering them with RequestHandler under this servlet's class. Nine names are registered. They
 * cover the global log retention settings, listing logger types and loggers, the logger
 * configurator form, and adding, removing and updating loggers.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class LoggingManagerServlet extends RelayServerServlet {
    public void init() throws ServletException {
        // The two configurator commands get handlers from LoggerConfiguratorHandlerFactory; the
        // others get handler instances created with new on each init call.
        RequestHandler.register(LoggingManagerServlet.class,
            new KeyValue<CommandHandler>("getDSLogConfig", new GetDSLogConfigCommandHandler()),
    		new KeyValue<CommandHandler>("updateDSLogConfig", new UpdateDSLogConfigCommandHandler()),
    		new KeyValue<CommandHandler>("getLoggerTypes", new GetLoggerTypesCommandHandler()),
    		new KeyValue<CommandHandler>("getLoggerList", new GetLoggerListCommandHandler()),
    		new KeyValue<CommandHandler>("createLoggerConfigurator", LoggerConfiguratorHandlerFactory.createLoggerConfiguratorHandler()),
    		new KeyValue<CommandHandler>("updateLoggerConfigurator", LoggerConfiguratorHandlerFactory.updateLoggerConfiguratorHandler()),
    		new KeyValue<CommandHandler>("addLogger", new AddLoggerCommandHandler()),
    		new KeyValue<CommandHandler>("removeLogger", new RemoveLoggerCommandHandler()),
    		new KeyValue<CommandHandler>("updateLogger", new UpdateLoggerCommandHandler())
        );
    }
}
