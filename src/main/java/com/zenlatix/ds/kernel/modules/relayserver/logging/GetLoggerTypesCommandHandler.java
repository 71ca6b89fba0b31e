/*
 * Lists the logger types a client may choose, one type param per LoggerType in enum order. NTEVENT
 * is left out unless the os.name that SystemManager reports starts with windows in any letter
 * case.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetLoggerTypesCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        SystemManager systemManager = context.getDataSpiderShell().getProxy(SystemManager.class);
        String osName = systemManager.getProperties().getProperty("os.name");
        // Example: Windows Server lowercases to windows server and passes, while Linux fails, so
        // on Linux only the NT event type is dropped.
        boolean isWindows = osName.toLowerCase().startsWith("windows");

        Result result = new Result();
        for (LoggerType type : LoggerType.values()) {
            if (type != LoggerType.NTEVENT || isWindows) {
                result.addParam(LoggerUtil.toTypeParam(type));
            }
        }
        return result;
    }
}
