/*
 * Replaces an existing logger with a new definition. The command's "name" text names the logger to
 * replace. Its "logger" parameter carries the new name, type and flat "::value" properties, which
 * LoggerUtil.createLoggerConf turns into the configuration handed to LoggingManager.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Properties;

public class UpdateLoggerCommandHandler implements CommandHandler {
	public UpdateLoggerCommandHandler() {
	}
	
	public Result handleCommand(CommandContext context, Command command) throws Exception {
        String oldLoggerName = command.getParam("name").getText();
        Param loggerParam = command.getParam("logger");
        String name = loggerParam.getAttribute("name");
        // The type is parsed before anything is removed, so an unknown type name fails with
        // IllegalArgumentException while the old logger is still defined.
        LoggerType type = LoggerType.valueOf(loggerParam.getAttribute("type"));
        Properties properties = PropertiesUtil.toProperties(loggerParam.getParams("property"));
        LoggingManager loggingManager = context.getDataSpiderShell().getProxy(LoggingManager.class);
        // The old logger is removed before the new one is defined. If createLoggerConf or
        // defineLogger fails, the old logger is defined again. Removing first also lets the new
        // logger keep the same name.
        LoggerInfo oldLogger = loggingManager.undefineLogger(oldLoggerName);
        try {
            loggingManager.defineLogger(LoggerUtil.createLoggerConf(name, type, properties));
        } catch (Exception e) {
            loggingManager.defineLogger(oldLogger.getConf());
            // Rethrows the original exception after restoring the old logger, so the caller still
            // sees the failure.
            throw e;
        }
        return new Result();
	}
}
