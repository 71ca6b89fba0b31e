/*
 * Defines a new logger from a command. It reads the logger param's name, type and property
 * children, then builds a logger configuration through LoggerUtil. It passes that configuration to
 * the LoggingManager proxy and answers with an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Properties;

public class AddLoggerCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Param loggerParam = command.getParam("logger");
        String name = loggerParam.getAttribute("name");
        // Enum valueOf matches the constant name exactly, so SYSLOG works but syslog throws
        // IllegalArgumentException, and a null type throws NullPointerException before anything is
        // defined.
        LoggerType type = LoggerType.valueOf(loggerParam.getAttribute("type"));
        Properties properties = PropertiesUtil.toProperties(loggerParam.getParams("property"));
        LoggingManager loggingManager = context.getDataSpiderShell().getProxy(LoggingManager.class);
        loggingManager.defineLogger(LoggerUtil.createLoggerConf(name, type, properties));
        return new Result();
    }
}
