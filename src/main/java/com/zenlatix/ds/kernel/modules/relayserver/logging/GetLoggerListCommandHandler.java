/*
 * Lists the defined loggers: each LoggerInfo from the LoggingManager proxy becomes one param built
 * by LoggerUtil, added straight to the result with no wrapping param. When no loggers are defined,
 * the reply is an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetLoggerListCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        LoggingManager loggingManager = context.getDataSpiderShell().getProxy(LoggingManager.class);
        Result result = new Result();
        for (LoggerInfo info : loggingManager.getLoggerInfo()) {
            result.addParam(LoggerUtil.toLoggerParam(info));
        }
        return result;
    }
}
